/*
 * Drives the home screen and a fixture's control, settings, dimming and groups pages under
 * Robolectric, checking results in the controller's JSON records and in the phone's Realm
 * database. Each test works on a fresh HomeWorld whose controller holds Porch (1), Hall (2),
 * Garden (3), Spot (4) and the group Living of Porch and Hall. Control tests tap a row of the
 * fixtures list and work the dialog; settings tests go on through the dialog's gear, with next
 * returning each screen just started. Offline cases mark a fixture offline on the controller and
 * call the fixtures tab's onRefresh, as pulling the list down would, before checking the phone.
 */
package com.zentetec.light.strut

import android.app.Activity
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.strut.ScreenSteps.confirm
import com.zentetec.light.strut.ScreenSteps.dialog
import com.zentetec.light.strut.ScreenSteps.enterName
import com.zentetec.light.strut.ScreenSteps.longPress
import com.zentetec.light.strut.ScreenSteps.next
import com.zentetec.light.strut.ScreenSteps.row
import com.zentetec.light.strut.ScreenSteps.rowTexts
import com.zentetec.light.strut.activity.MainContainerActivity
import com.zentetec.light.strut.activity.StrutMainActivity
import com.zentetec.light.strut.fragment.home.HomeFragment
import com.zentetec.light.strut.fragment.home.fixtures.HomeFixturesFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ControllerStandIn.FIXTURE

/**
 * The home screen syncs the controller; a fixture's controls, settings,
 * dimming parameters and groups; favorites.
 */
@RunWith(RobolectricTestRunner::class)
class HomeJobsTest {

    /**
     * A new world per test, closed in tearDown, so controller and database changes do not carry
     * over.
     */
    private lateinit var world: HomeWorld

    @Before
    fun setUp() {
        world = HomeWorld()
    }

    @After
    fun tearDown() {
        world.close()
    }

    /**
     * The fixtures tab's list, used by the row and rowTexts lookups.
     */
    private fun fixtures(home: Activity) = home.findViewById<RecyclerView>(R.id.home_fixture_recyclerview)!!

    /**
     * The fixtures fragment is a child of HomeFragment and is found by its tag, so tests can call
     * onRefresh on it directly.
     */
    private fun fixturesTab(home: StrutMainActivity) = (home.supportFragmentManager.fragments.first { it is HomeFragment }
        .childFragmentManager.findFragmentByTag("HomeFixturesFragment") as HomeFixturesFragment)

    /**
     * Throws once the fixture's record is deleted, so it only suits fixtures that still exist.
     */
    private fun state(addr: Int) = world.controller.get(FIXTURE, addr).getAsJsonObject("state")

    private fun openFixture(home: Activity, name: String) {
        tap(row(fixtures(home), name))
        dialog()
    }

    // The controller registered to the owner, which the phone knows only from the cloud's
    // list, is picked and read (its address comes from its cloud shadow).
    @Test
    fun homePicksTheControllerAndSyncsItsData() {
        val home = world.openHome(addedOnThisPhone = false)

        // The title, the address held by BrainManager and the Realm rows together show which
        // controller was picked and that its data was read.
        assertEquals("Stand-in", home.findViewById<TextView>(R.id.tv_home_brain_title)!!.text.toString())
        assertEquals(world.controller.address(), BrainManager.deviceObject!!.ip)
        val realm = Realm.getDefaultInstance()
        assertEquals("Hall", realm.where(FixtureObject::class.java).equalTo("addr", 2).findFirst()!!.name)
        // Living's members come back as addresses 1 and 2, in that order.
        assertEquals(listOf(1, 2), realm.where(GroupObject::class.java).equalTo("addr", 1).findFirst()!!.listFixtures.map { it.addr })
    }

    // Also the offline rule: a listed fixture that does not answer shows offline, cannot
    // be controlled, and can be deleted.
    @Test
    fun fixturesTabListsFixturesAndDeletesAnOfflineOne() {
        // Fixtures are read ten at a time; Shed, the eleventh, is read alone and does not answer.
        for (addr in 5..10) world.controller.putFixture(addr, "Lamp $addr", 0)
        world.controller.putFixture(11, "Shed", 0)
        // 11 is the highest fixture address here, with Porch to Spot at 1 to 4.
        val home = world.openHome(11)
        val offline = world.app.getString(R.string.home_offline)
        // Shed stops answering; the user pulls the list down to refresh it.
        world.controller.get(FIXTURE, 11).addProperty("online", false)
        fixturesTab(home).onRefresh()
        // The refresh is asynchronous, so the test waits for the phone's database before reading
        // rows.
        waitUntil("Shed offline") { !FixtureDbUtils.getFixture(11)!!.isOnline }

        // An answering fixture has no offline label, so the label is not simply on every row.
        assertFalse(offline in AppDriver.texts(row(fixtures(home), "Porch")))
        val shed = row(fixtures(home), "Shed")
        assertTrue(offline in AppDriver.texts(shed))
        // Tapping an offline row must show a toast instead of opening its control.
        tap(shed)
        assertEquals(world.app.getString(R.string.the_fixture_is_offline), toast())

        // A long press offers delete and confirm accepts it; the fixture must leave the controller
        // and then the list.
        longPress(shed)
        confirm()
        waitUntil("Shed deleted") { world.controller.get(FIXTURE, 11) == null }
        waitUntil("Shed gone from the list") { "Shed" !in rowTexts(fixtures(home)) }
    }

    // Also the control type chosen from the fixture type and a level outside the range
    @Test
    fun fixtureOnOffAndLevel() {
        // putFixture returns the record, so the level is set to 20000 in its state before the home
        // screen reads it.
        world.controller.putFixture(1, "Porch", 0).getAsJsonObject("state").addProperty("level", 20000)
        val home = world.openHome()
        openFixture(home, "Porch")
        val control = dialog()
        assertTrue(control.findViewById<CheckBox>(R.id.cb_light_power) != null)
        // Porch, put with 0, gets the plain dialog: power and level, no colour temperature.
        assertNull(control.findViewById<TextView>(R.id.tv_light_color_temp))
        // The controller reported 20000: the dialog holds it at 100 %, and + sends nothing.
        assertEquals("100%", control.findViewById<TextView>(R.id.tv_light_level_percent)!!.text.toString())
        // Counted before + so that a sent request would raise the count; at 100 % + must send
        // nothing.
        val requests = world.controller.requestCount(FIXTURE)
        tap(control.findViewById<CheckBox>(R.id.iv_light_brightness_add_checkbox)!!)
        AppDriver.idle()
        assertEquals(requests, world.controller.requestCount(FIXTURE))

        tap(control.findViewById<CheckBox>(R.id.cb_light_power)!!)
        waitUntil("Porch on") { state(1)["status"].asBoolean }
        tap(control.findViewById<CheckBox>(R.id.iv_light_brightness_sub_checkbox)!!)
        // One minus step gives 9990, 10 below 10000, so the dialog steps from 10000 rather than
        // the reported 20000.
        waitUntil("Porch dimmed") { state(1)["level"].asInt == 9990 }
        // The controller keeps what was set: a re-read of the list shows it.
        fixturesTab(home).onRefresh()
        // The re-read must store the controller's 9990 and the on state in the phone's database.
        waitUntil("the re-read level") { FixtureDbUtils.getFixture(1)!!.level == 9990 }
        assertTrue(FixtureDbUtils.getFixture(1)!!.isStatus)
    }

    @Test
    fun tunableWhiteFixtureColourTemperature() {
        val home = world.openHome()
        openFixture(home, "Hall")
        val steps = dialog().findViewById<RecyclerView>(R.id.recycler_view_color_temp_levels)!!

        tap(row(steps, "5000K"))
        waitUntil("Hall at 5000 K") { state(2)["mixColorTemp"].asInt == 5000 }
        // Picking 5000K sets Hall's temperature and is expected to turn it on too.
        assertTrue(state(2)["status"].asBoolean)
    }

    @Test
    fun rgbFixtureColourFromAPreset() {
        val home = world.openHome()
        openFixture(home, "Garden")
        val presets = dialog().findViewById<RecyclerView>(R.id.recyclerView_rgb_preset_dialog)!!
        AppDriver.idle()

        // The first preset gives red 255 with green and blue 0.
        tap(presets.getChildAt(0).findViewById<android.view.View>(R.id.bt_rgb_preset_item)!!)
        waitUntil("Garden red") { state(3).has("red") && state(3)["red"].asInt == 255 }
        assertEquals(0, state(3)["green"].asInt)
        assertEquals(0, state(3)["blue"].asInt)
    }

    // A command that sets no colour, such as off, leaves an RGB fixture in colour mode
    @Test
    fun rgbFixtureSwitchedOffStaysInColourMode() {
        val home = world.openHome()
        openFixture(home, "Garden")
        val control = dialog()
        val presets = control.findViewById<RecyclerView>(R.id.recyclerView_rgb_preset_dialog)!!
        AppDriver.idle()
        tap(presets.getChildAt(0).findViewById<android.view.View>(R.id.bt_rgb_preset_item)!!)
        // Checked in the phone's database, where isCtmode false means colour mode.
        waitUntil("Garden red") { FixtureDbUtils.getFixture(3)!!.let { it.isStatus && it.red == 255 } }
        assertFalse(FixtureDbUtils.getFixture(3)!!.isCtmode)

        tap(control.findViewById<CheckBox>(R.id.cb_light_power)!!)
        waitUntil("Garden off") { !FixtureDbUtils.getFixture(3)!!.isStatus }
        // Off carries no colour, so the controller is off while isCtmode stays false.
        assertFalse(state(3)["status"].asBoolean)
        assertFalse("still in colour mode", FixtureDbUtils.getFixture(3)!!.isCtmode)
    }

    @Test
    fun motorizedFixtureSavesAndRecallsAPreset() {
        // Zoom 120 is set before the dialog opens so the saved preset can be checked for it.
        world.controller.get(FIXTURE, 4).getAsJsonObject("state").addProperty("zoom", 120)
        val home = world.openHome()
        openFixture(home, "Spot")
        val spot = dialog()

        // A long press with confirm saves preset 1, which the controller keeps under presets."1".
        longPress(spot.findViewById(R.id.btn_motor_light_preset1)!!)
        confirm()
        waitUntil("preset 1 saved") { world.controller.get(FIXTURE, 4).has("presets") }
        assertEquals(120, world.controller.get(FIXTURE, 4).getAsJsonObject("presets").getAsJsonObject("1")["zoom"].asInt)
        // Zoom changed to 10 so that recalling preset 1 shows as a change back to 120.
        world.controller.get(FIXTURE, 4).getAsJsonObject("state").addProperty("zoom", 10)

        tap(spot.findViewById(R.id.btn_motor_light_preset1)!!)
        waitUntil("preset 1 recalled") { state(4)["zoom"].asInt == 120 }
    }

    // The app left while an arrow is held stops the motor
    @Test
    fun motorizedFixtureStopsWhenLeftWhileAnArrowIsHeld() {
        val home = world.openHome()
        openFixture(home, "Spot")
        val left = dialog().findViewById<android.view.View>(R.id.iv_motor_light_left)!!
        // Only a down, no up: the arrow stays held and keeps sending pan steps.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        waitUntil("pan step sent") { state(4).has("timeLr") }

        AppDriver.pause(home)
        // Removed after pause so that any step sent later would bring the key back.
        state(4).remove("timeLr")
        AppDriver.idle(75)
        // After idle(75) has run the main looper on, the key must still be missing.
        assertFalse("no pan step after the app was left", state(4).has("timeLr"))
    }

    /** The fixture's settings screen, opened from the gear of its control dialog. */
    private fun openSettings(home: StrutMainActivity, name: String): MainContainerActivity {
        openFixture(home, name)
        tap(dialog().findViewById(R.id.iv_light_dialog_settings)!!)
        // The screen the gear started, cast to MainContainerActivity for the settings tests.
        return next(home) as MainContainerActivity
    }

    @Test
    fun fixtureSettingsRenameFindMeAndBackground() {
        val home = world.openHome()
        val settings = openSettings(home, "Porch")

        tap(settings, R.id.siv_fixture_setting_name)
        enterName("Front porch")
        waitUntil("renamed") { world.controller.get(FIXTURE, 1)["name"].asString == "Front porch" }

        val requests = world.controller.requestCount(FIXTURE)
        tap(settings, R.id.fixture_btn_find_me)
        // Find me changes nothing in the state checked here, so only a higher request count shows
        // it was sent; the button then reads Stop.
        waitUntil("find me sent") { world.controller.requestCount(FIXTURE) > requests }
        assertEquals(world.app.getString(R.string.stop), settings.findViewById<TextView>(R.id.fixture_btn_find_me)!!.text.toString())

        tap(settings, R.id.siv_fixture_setting_bg)
        val picker = next(settings)
        val backgrounds = picker.findViewById<RecyclerView>(R.id.recycler_view_select_bg)!!
        rowTexts(backgrounds)
        // The third background row; picking it finishes the picker.
        tap(backgrounds.getChildAt(2))
        assertTrue(picker.isFinishing)
        // Robolectric does not deliver an activity result by itself, so the picker's result code
        // and intent are handed back to settings here.
        shadowOf(settings).receiveResult(shadowOf(settings).nextStartedActivityForResult.intent,
            shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // bg_row_br_guest is the background name the third row stores in Realm.
        assertEquals("bg_row_br_guest", Realm.getDefaultInstance().where(FixtureObject::class.java).equalTo("addr", 1).findFirst()!!.bgName)

        // The tabs show the name the controller confirmed.
        tap(settings.findViewById<android.view.View>(R.id.siv_fixture_setting_favorite)!!.findViewById<CompoundButton>(R.id.sw_setting_item)!!)
        settings.finish()
        // Finding "Front porch" on the fixtures list waits for the renamed row before the
        // Favorites tab is read.
        row(fixtures(home), "Front porch")
        assertEquals(listOf("Front porch"), favoritesTab(home))
    }

    // The favorite switch of a fixture's settings puts it on the Favorites tab and takes it off
    @Test
    fun markAndUnmarkAFavorite() {
        val home = world.openHome()
        val settings = openSettings(home, "Porch")
        val favorite = settings.findViewById<android.view.View>(R.id.siv_fixture_setting_favorite)!!
            .findViewById<CompoundButton>(R.id.sw_setting_item)!!

        tap(favorite)
        settings.finish()
        // Switch on and settings finished: Porch is the only favorite.
        assertEquals(listOf("Porch"), favoritesTab(home))

        val again = openSettings(home, "Porch")
        tap(again.findViewById<android.view.View>(R.id.siv_fixture_setting_favorite)!!.findViewById<CompoundButton>(R.id.sw_setting_item)!!)
        // Switched off again; the tab is read while this second settings screen is still open.
        assertEquals(emptyList<String>(), favoritesTab(home))
    }

    private fun favoritesTab(home: Activity): List<String> {
        // Tab index 0 is Favorites; its row texts are returned in list order.
        tap(home.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_home)!!.getTabAt(0)!!.view)
        return rowTexts(home.findViewById(R.id.recycler_view_home_favorite)!!)
    }

    @Test
    fun fixtureDimmingParameters() {
        val home = world.openHome()
        val settings = openSettings(home, "Porch")
        tap(settings, R.id.siv_fixture_setting_config)
        val config = next(settings)

        config.findViewById<TextView>(R.id.et_configure_onrate)!!.text = "300"
        config.findViewById<TextView>(R.id.et_configure_offrate)!!.text = "1200"
        // Saving sends the typed rates as the fixture's tune on the controller.
        shadowOf(config).clickMenuItem(R.id.menu_save)
        // Waits on offRate, then onRate must have arrived with it.
        waitUntil("tune saved") { world.controller.get(FIXTURE, 1).getAsJsonObject("tune")["offRate"].asInt == 1200 }
        assertEquals(300, world.controller.get(FIXTURE, 1).getAsJsonObject("tune")["onRate"].asInt)

        // Reopened, the page shows what the controller confirmed.
        tap(settings, R.id.siv_fixture_setting_config)
        val again = next(settings)
        // The reopened page shows the values the controller holds.
        assertEquals("300", again.findViewById<TextView>(R.id.et_configure_onrate)!!.text.toString())
        assertEquals("1200", again.findViewById<TextView>(R.id.et_configure_offrate)!!.text.toString())
    }

    @Test
    fun fixtureGroups() {
        // Outdoor holds Porch (1) and Garden (3), so Porch is in Living and Outdoor and its groups
        // row shows 2.
        world.controller.putGroup(2, "Outdoor", 1, 3)
        val home = world.openHome()
        val settings = openSettings(home, "Porch")
        assertEquals("2", AppDriver.texts(settings.findViewById(R.id.siv_fixture_setting_groups)!!).last())

        tap(settings, R.id.siv_fixture_setting_groups)
        val groups = next(settings)
        // Sorted because only which groups appear is checked.
        assertEquals(listOf("Living", "Outdoor"), rowTexts(groups.findViewById(R.id.recycler_view_fixture_groups)!!).sorted())
    }

    // Also the offline rule: an offline favorite cannot be controlled, and can be deleted
    @Test
    fun favoritesTabShowsFavoritesAndOpensTheirControls() {
        // Fixtures are read ten at a time; Shed, the eleventh, is read alone.
        for (addr in 5..10) world.controller.putFixture(addr, "Lamp $addr", 0)
        world.controller.putFixture(11, "Shed", 0)
        val home = world.openHome(11)
        // Hall and Shed are made favorites while both still answer.
        for (name in listOf("Hall", "Shed")) {
            val settings = openSettings(home, name)
            tap(settings.findViewById<android.view.View>(R.id.siv_fixture_setting_favorite)!!.findViewById<CompoundButton>(R.id.sw_setting_item)!!)
            settings.finish()
        }

        // Not sorted: Hall is expected before Shed.
        assertEquals(listOf("Hall", "Shed"), favoritesTab(home))
        tap(row(home.findViewById(R.id.recycler_view_home_favorite)!!, "Hall"))
        // Hall's favorite row opens its tunable-white control.
        assertTrue(dialog().findViewById<RecyclerView>(R.id.recycler_view_color_temp_levels) != null)
        dialog().findViewById<android.view.View>(R.id.iv_light_dialog_close)!!.performClick()

        // Shed stops answering; the fixture list is pulled down to refresh it.
        world.controller.get(FIXTURE, 11).addProperty("online", false)
        fixturesTab(home).onRefresh()
        waitUntil("Shed offline") { !FixtureDbUtils.getFixture(11)!!.isOnline }
        // The offline rule also holds on the Favorites list: a toast on tap, delete on long press.
        val shed = row(home.findViewById(R.id.recycler_view_home_favorite)!!, "Shed")
        tap(shed)
        assertEquals(world.app.getString(R.string.the_fixture_is_offline), toast())
        longPress(shed)
        confirm()
        waitUntil("Shed deleted") { world.controller.get(FIXTURE, 11) == null }
    }
}
