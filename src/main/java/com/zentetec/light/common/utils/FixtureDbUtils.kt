package com.zentetec.light.common.utils

import com.zentetec.light.common.data.bean.AllFixturesResponses
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.realmObject.FixtureObject
import io.realm.Realm

/**
 * Realm lookups and writes of fixtures, also across the brains of a location (a fixture there is
 * named "<cpuMac>_<addr>").
 */
object FixtureDbUtils {

    private fun write(block: (Realm) -> Unit) {
        val realm = Realm.getDefaultInstance()
        try {
            if (!realm.isInTransaction) {
                realm.beginTransaction()
            }
            block(realm)
            realm.commitTransaction()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!realm.isClosed) {
                realm.close()
            }
        }
    }

    fun getFixture(fixtureAddress: Int): FixtureObject? {
        return Realm.getDefaultInstance().where(FixtureObject::class.java)
            .equalTo("addr", fixtureAddress).findFirst()
    }

    /**
     * Stores the fixture's favorite flag. syncToCloud asks for a cloud copy as well; this app keeps
     * favorites on the phone only (LocalDataDbUtils), so callers pass false and nothing more is done.
     */
    fun modifyFixtureFavorite(fixtureAddress: Int, isFavorite: Boolean, syncToCloud: Boolean) {
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("addr", fixtureAddress).findFirst()?.isFavorite = isFavorite
        }
    }

    fun getAllFixtures(): List<FixtureObject> {
        return Realm.getDefaultInstance().where(FixtureObject::class.java).findAll()
    }

    /**
     * The fixture named "<cpuMac>_<addr>" (as local groups list them); null for a name of another
     * form.
     */
    fun getFixtureByMACAddr(macAddr: String): FixtureObject? {
        val address = macAddr.substringAfterLast("_", "").toIntOrNull() ?: return null
        val cpuMac = macAddr.substringBeforeLast("_")
        return Realm.getDefaultInstance().where(FixtureObject::class.java)
            .equalTo("cpuMac", cpuMac)
            .equalTo("addr", address)
            .findFirst()
    }

    /**
     * The brain could not be asked for its fixtures: none is known to be online.
     */
    fun saveAllFixturesOffLine() {
        write { realm ->
            realm.where(FixtureObject::class.java).findAll().forEach { it.isOnline = false }
        }
    }

    fun setCPUFixturesOffline(cpuMac: String) {
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("cpuMac", cpuMac).findAll()
                .forEach { it.isOnline = false }
        }
    }

    /**
     * The brain's fixtures it no longer lists are deleted.
     */
    fun deleteAllFixturesByCompare(cpuMac: String, response: FixtureAddressesResponse) {
        val addresses = response.addr ?: return
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("cpuMac", cpuMac).findAll()
                .filter { !addresses.contains(it.addr) }
                .forEach { it.deleteFromRealm() }
        }
    }

    /**
     * Saves the fixtures the brain answered with (name, type, detail, state, tune) as its online
     * fixtures; favorite, background and location set locally stay.
     */
    fun saveAllOnlineFixtures(cpuMac: String, response: AllFixturesResponses) {
        write { realm ->
            response.fixture?.forEach { bean ->
                val fixture = realm.where(FixtureObject::class.java).equalTo("addr", bean.addr).findFirst()
                    ?: realm.copyToRealmOrUpdate(FixtureObject().apply { addr = bean.addr })
                fixture.cpuMac = cpuMac
                fixture.name = bean.name
                fixture.type = bean.type
                fixture.isOnline = true
                bean.detail?.let {
                    fixture.model = it.model
                    fixture.schemVer = it.schemVer
                    fixture.dateCode = it.dateCode
                    fixture.currentOutput = it.currentOutput
                    fixture.factory = it.factory
                    fixture.fwVer = it.fwVer
                    fixture.pcbVer = it.pcbVer
                    fixture.busVer = it.busVer
                    fixture.ledDriver = it.ledDriver
                }
                bean.state?.let {
                    fixture.isStatus = it.status
                    fixture.level = it.level
                    fixture.mixColorTemp = it.mixColorTemp
                    fixture.temperature = it.temperature
                    fixture.red = it.red
                    fixture.green = it.green
                    fixture.blue = it.blue
                    fixture.zoom = it.zoom
                    fixture.pan = it.pan
                    fixture.tilt = it.tilt
                    fixture.axis = it.axis
                    fixture.timeUd = it.timeUd
                    fixture.timeLr = it.timeLr
                }
                bean.tune?.let {
                    fixture.dimmingCurve = it.dimmingCurve
                    fixture.onRate = it.onRate
                    fixture.offRate = it.offRate
                }
            }
        }
    }

    /**
     * The brain moved to another location, and its fixtures with it.
     */
    fun updateFixturesLocationId(cpuMac: String?, locationId: String?) {
        write { realm ->
            realm.where(FixtureObject::class.java).equalTo("cpuMac", cpuMac).findAll()
                .forEach { it.locationId = locationId }
        }
    }
}
