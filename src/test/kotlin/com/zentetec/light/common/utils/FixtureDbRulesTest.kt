package com.zentetec.light.common.utils

import android.app.Application
import com.zentetec.light.common.data.bean.AllFixturesResponses
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureState
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.google.gson.JsonParser
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.LocalBrainObject
import com.zentetec.light.common.realmObject.LocalDataObject
import com.zentetec.light.common.realmObject.LocationObject
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The rules the fixture and schedule jobs rest on, through the Db utils on the Realm stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FixtureDbRulesTest {

    private val brainA = "AA:BB:CC:00:00:01"
    private val brainB = "AA:BB:CC:00:00:02"

    @Before
    fun setUp() {
        Realm.init(RuntimeEnvironment.getApplication())
        Realm.setDefaultConfiguration(RealmConfiguration.Builder().build())
    }

    private fun fixture(addr: Int, name: String, level: Int) =
        AllFixturesResponses.AllFixture(addr, name, 1, null, FixtureState(status = true, level = level), null)

    private fun reply(vararg fixtures: AllFixturesResponses.AllFixture) =
        AllFixturesResponses(5, "0", fixtures.toList())

    /** What StrutDataRepositoryGetAllFixturesInfo1 does with a "0" reply of one brain. */
    private fun saveReply(cpuMac: String, response: AllFixturesResponses) {
        val addresses = response.fixture!!.map { it.addr }
        FixtureDbUtils.deleteAllFixturesByCompare(cpuMac, FixtureAddressesResponse(5, "0", addresses))
        FixtureDbUtils.saveAllOnlineFixtures(cpuMac, response)
    }

    @Test
    fun readReplyIsSavedOnlineAndFixturesTheBrainDroppedAreDeleted() {
        saveReply(brainA, reply(fixture(1, "Porch", 40), fixture(2, "Hall", 60)))
        saveReply(brainA, reply(fixture(2, "Hall", 75), fixture(3, "Gate", 10)))

        assertNull(FixtureDbUtils.getFixture(1))
        val hall = FixtureDbUtils.getFixture(2)!!
        assertEquals(75, hall.level)
        assertTrue(hall.isOnline)
        assertEquals(brainA, hall.cpuMac)
        assertEquals("Gate", FixtureDbUtils.getFixtureByMACAddr("${brainA}_3")!!.name)
        assertEquals(listOf(2, 3), FixtureDbUtils.getAllFixtures().map { it.addr }.sorted())
    }

    @Test
    fun unansweredBrainHasOnlyItsFixturesMarkedOffline() {
        saveReply(brainA, reply(fixture(1, "Porch", 40)))
        saveReply(brainB, reply(fixture(7, "Pool", 90)))

        FixtureDbUtils.setCPUFixturesOffline(brainA)

        assertFalse(FixtureDbUtils.getFixture(1)!!.isOnline)
        assertTrue(FixtureDbUtils.getFixture(7)!!.isOnline)

        FixtureDbUtils.saveAllFixturesOffLine()
        assertFalse(FixtureDbUtils.getFixture(7)!!.isOnline)
    }

    @Test
    fun favoriteAndBackgroundSurviveARead() {
        saveReply(brainA, reply(fixture(1, "Porch", 40)))
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.where(FixtureObject::class.java).equalTo("addr", 1).findFirst()!!.apply {
                isFavorite = true
                bgName = "bg_garden"
            }
        }
        realm.close()

        saveReply(brainA, reply(fixture(1, "Front porch", 20)))

        val porch = FixtureDbUtils.getFixture(1)!!
        assertEquals("Front porch", porch.name)
        assertEquals(20, porch.level)
        assertTrue(porch.isFavorite)
        assertEquals("bg_garden", porch.bgName)
    }

    @Test
    fun readSchedulesAreStoredCleanAndAConfirmedDeleteRemovesOne() {
        val response = ScheduleReadResponse()
        response.result = "0"
        response.data = listOf(
            ScheduleModifyRequest(4).apply { name = "Dusk"; enabled = true; automation = 65 },
            ScheduleModifyRequest(5).apply { name = "Dawn"; automation = 66 }
        )
        ScheduleDbUtils.saveReadSchedules(response, false)

        assertTrue(ScheduleDbUtils.isContainName("Dusk"))
        assertEquals(65, ScheduleDbUtils.getSchedule(4)!!.automation)
        assertFalse(ScheduleDbUtils.getAllSchedules().any { it.isDirty })

        ScheduleDbUtils.deleteSchedule(4, false)
        assertNull(ScheduleDbUtils.getSchedule(4))
        assertEquals(listOf(5), ScheduleDbUtils.getAllSchedules().map { it.addr })

        ScheduleDbUtils.deleteAllSchedules(false)
        assertTrue(ScheduleDbUtils.getAllSchedules().isEmpty())
    }

    @Test
    fun anotherAccountEmptiesAllButTheLocalData() {
        saveReply(brainA, reply(fixture(1, "Porch", 40)))
        DbUtils.saveANewGroupInfo("Garden", 16, listOf(1), false, null)
        DbUtils.saveMyBrainDevices(JsonParser.parseString(
            """{"locations":{"L1":{"struts":[{"clientId":"MF_AABBCC000001","deviceName":"Home","locationId":"L1"}]}}}""").asJsonObject)
        LocalDataDbUtils.setUserId("user-1")
        val realm = Realm.getDefaultInstance()
        realm.executeTransaction {
            it.copyToRealmOrUpdate(LocationObject("L1", "House", "0", RealmList(brainA), "0", "0", "UTC"))
            LocalDataDbUtils.getLocalData("user-1")!!.listBrainInfo =
                RealmList(LocalBrainObject(brainA).apply { favoriteFixtures = RealmList(1) })
        }

        DbUtils.deleteAllExcludeLocal()

        assertTrue(FixtureDbUtils.getAllFixtures().isEmpty())
        assertTrue(GroupDbUtils.getAllGroups().isEmpty())
        assertTrue(realm.where(DeviceObject::class.java).findAll().isEmpty())
        assertTrue(realm.where(LocationObject::class.java).findAll().isEmpty())
        assertEquals("user-1", LocalDataDbUtils.getPreviousUserId())
        val kept = realm.where(LocalDataObject::class.java).findFirst()!!.listBrainInfo!!.single()
        assertEquals(brainA, kept.staMac)
        assertEquals(listOf(1), kept.favoriteFixtures.toList())
        realm.close()
    }
}
