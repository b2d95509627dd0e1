/*
 * Drives the app's group screens under Robolectric and checks each result in the controller's JSON
 * records and in the phone's Realm database. Each test gets a fresh HomeWorld from setUp, which
 * also adds three fixtures and three groups, and tearDown closes it. Control tests open the home
 * screen, switch to its Groups tab, tap a group row and work the control dialog it opens. List
 * tests run the home screen once and then start GroupActivity through its action intent. The app
 * works asynchronously, so most steps are followed by waitUntil on the controller's state or by
 * AppDriver.idle before views are read.
 */
package com.zentetec.light.strut

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.strut.ScreenSteps.confirm
import com.zentetec.light.strut.ScreenSteps.dialog
import com.zentetec.light.strut.ScreenSteps.enterName
import com.zentetec.light.strut.ScreenSteps.next
import com.zentetec.light.strut.ScreenSteps.row
import com.zentetec.light.strut.ScreenSteps.rowTexts
import com.zentetec.light.strut.activity.GroupActivity
import com.zentetec.light.strut.activity.StrutMainActivity
import com.zentetec.light.strut.fragment.home.HomeFragment
import com.zentetec.light.strut.fragment.home.fixtures.HomeFixturesFragment
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Locale
import standin.ControllerStandIn.FIXTURE
import standin.ControllerStandIn.GROUP

/** The Groups tab and group controls, the group list, create, edit, delete, group settings. */
@RunWith(RobolectricTestRunner::class)
class GroupJobsTest {

    /**
     * Built anew for every test in setUp, so controller records changed by one test never reach
     * another.
     */
    private lateinit var world: HomeWorld

    @Before
    fun setUp() {
        world = HomeWorld()
        // Beside the mixed group Living: a group of each control type.
        world.controller.putFixture(5, "Desk", 1)
        world.controller.putFixture(6, "Path", 2)
        world.controller.putFixture(7, "Beam", 3)
        // The numbers after a group's name are its member fixture addresses: Office holds Hall (2)
        // and Desk (5), Paths holds Garden (3) and Path (6), Beams holds Spot (4) and Beam (7).
        // Living already takes address 1, so these take 2 to 4.
        world.controller.putGroup(2, "Office", 2, 5)
        world.controller.putGroup(3, "Paths", 3, 6)
        world.controller.putGroup(4, "Beams", 4, 7)
    }

    @After
    fun tearDown() {
        // JUnit runs @After after every test, also a failed one, so the world is always closed.
        world.close()
    }

    private fun groupsTab(home: Activity): RecyclerView {
        // Tab index 2 is the Groups tab; after the tap, the view with id recycler_view is that
        // tab's list and is returned for row lookups.
        tap(home.findViewById<TabLayout>(R.id.tab_home)!!.getTabAt(2)!!.view)
        return home.findViewById(R.id.recycler_view)!!
    }

    private fun openGroup(home: StrutMainActivity, name: String) {
        tap(row(groupsTab(home), name))
        // Fetches the control dialog the tap opened before the caller goes on.
        dialog()
    }

    /**
     * get returns null for an address that is gone, so this helper only suits groups that still
     * exist.
     */
    private fun groupState(addr: Int) = world.controller.get(GROUP, addr).getAsJsonObject("state")

    /**
     * The same read for a fixture, used to check that a group command reached each member.
     */
    private fun fixtureState(addr: Int) = world.controller.get(FIXTURE, addr).getAsJsonObject("state")

    // Also the control type chosen from the group's fixtures
    @Test
    fun groupsTabOpensTheControlOfEachGroupsType() {
        val home = world.openHome(7)
        // Sorted because the test checks which groups are listed, not their order.
        assertEquals(listOf("Beams", "Living", "Office", "Paths"), rowTexts(groupsTab(home)).sorted())

        openGroup(home, "Living")
        // Living mixes Porch with Hall, so its dialog has no colour temperature levels; each
        // dialog is closed before the next group is opened.
        assertNull("mixed fixtures: on/off and level only", dialog().findViewById(R.id.recycler_view_color_temp_levels))
        dialog().findViewById<android.view.View>(R.id.iv_light_dialog_close)!!.performClick()
        openGroup(home, "Office")
        assertNotNull("tunable white", dialog().findViewById(R.id.recycler_view_color_temp_levels))
        dialog().findViewById<android.view.View>(R.id.iv_light_dialog_close)!!.performClick()
        openGroup(home, "Paths")
        assertNotNull("RGB", dialog().findViewById(R.id.viewpager_rgb_base_control_dialog))
        // The RGB dialog uses its own layout, so it is closed through its own close button id.
        dialog().findViewById<android.view.View>(R.id.iv_rgb_base_control_dialog_close)!!.performClick()
        openGroup(home, "Beams")
        assertNotNull("motorized", dialog().findViewById(R.id.btn_motor_light_preset1))
    }

    // Also a level outside the range
    @Test
    fun groupOnOffAndLevel() {
        // Living's members, Porch and Hall, report a level of 20000, above the 10000 the dialog
        // sends as full.
        for (addr in 1..2) fixtureState(addr).addProperty("level", 20000)
        val home = world.openHome(7)
        openGroup(home, "Living")
        // The fixtures report 20000: the dialog holds the group at 100 % and turns it on at 10000.
        assertEquals("100%", dialog().findViewById<TextView>(R.id.tv_light_level_percent)!!.text.toString())

        tap(dialog().findViewById<CheckBox>(R.id.cb_light_power)!!)
        // has("status") comes first because the state lacks the key until a command sets it, and
        // Gson's get returns null for a missing key.
        waitUntil("Living on") { groupState(1).has("status") && groupState(1)["status"].asBoolean }
        // The group is turned on at 10000, not at the reported 20000, and the command also reaches
        // both members.
        assertEquals(10000, groupState(1)["level"].asInt)
        assertTrue(fixtureState(1)["status"].asBoolean)
        assertTrue(fixtureState(2)["status"].asBoolean)
        tap(dialog().findViewById<CheckBox>(R.id.iv_light_brightness_sub_checkbox)!!)
        // One tap on minus is enough: any level below 10000 passes.
        waitUntil("Living dimmed") { groupState(1).has("level") && groupState(1)["level"].asInt < 10000 }
    }

    @Test
    fun tunableWhiteGroupColourTemperature() {
        val home = world.openHome(7)
        openGroup(home, "Office")

        tap(row(dialog().findViewById(R.id.recycler_view_color_temp_levels)!!, "4000K"))
        waitUntil("Office at 4000 K") { groupState(2).has("mixColorTemp") && groupState(2)["mixColorTemp"].asInt == 4000 }
        // The group's record is checked first, then member Desk (5) for the same 4000.
        assertEquals(4000, fixtureState(5)["mixColorTemp"].asInt)
    }

    @Test
    fun rgbGroupColourFromAPreset() {
        val home = world.openHome(7)
        openGroup(home, "Paths")
        val presets = dialog().findViewById<RecyclerView>(R.id.recyclerView_rgb_preset_dialog)!!
        // Lets the preset list lay out its items, since getChildAt returns null for a child not
        // yet laid out.
        AppDriver.idle()

        // The sixth preset; the expected result is blue 255 with red 0 on the group and on member
        // Path (6).
        tap(presets.getChildAt(5).findViewById<android.view.View>(R.id.bt_rgb_preset_item)!!)
        waitUntil("Paths blue") { groupState(3).has("blue") && groupState(3)["blue"].asInt == 255 }
        assertEquals(0, fixtureState(6)["red"].asInt)
        assertEquals(255, fixtureState(6)["blue"].asInt)
    }

    // Turning the colour switch off on the HSV page puts the group in tune-white
    @Test
    fun rgbGroupSwitchedToTuneWhite() {
        val home = world.openHome(7)
        openGroup(home, "Paths")
        // Page index 2 is the HSV page; its switch starts checked, and unchecking it is expected
        // to move the group to tune-white.
        dialog().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_rgb_base_control_dialog)!!.currentItem = 2
        AppDriver.idle()
        val switch = dialog().findViewById<android.widget.Switch>(R.id.switch_rgb_tune_white_and_hsl)!!
        assertTrue(switch.isChecked)

        switch.isChecked = false
        // 2700 is the lower end of the 2700 to 6500 range the member's temperature is then checked
        // against.
        waitUntil("Paths in tune-white") { groupState(3).has("mixColorTemp") && groupState(3)["mixColorTemp"].asInt >= 2700 }
        assertTrue(fixtureState(6)["mixColorTemp"].asInt in 2700..6500)
    }

    // On a phone set to German: the colour page switched to tune-white
    @Test
    fun rgbGroupColourPageSwitchedToTuneWhiteInGerman() {
        // The default locale is JVM-wide, so it is saved here and restored in finally, keeping
        // later tests out of German even when this one fails.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val home = world.openHome(7)
            openGroup(home, "Paths")
            // Page index 1 is the colour page, whose switch has a different id from the HSV
            // page's.
            dialog().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewpager_rgb_base_control_dialog)!!.currentItem = 1
            AppDriver.idle()

            dialog().findViewById<android.widget.Switch>(R.id.switch_tune_and_color)!!.isChecked = false
            waitUntil("Paths in tune-white") { groupState(3).has("mixColorTemp") && groupState(3)["mixColorTemp"].asInt >= 2700 }
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun motorizedGroupPresetAndPan() {
        val home = world.openHome(7)
        openGroup(home, "Beams")

        tap(dialog().findViewById<android.view.View>(R.id.btn_motor_light_preset2)!!)
        waitUntil("preset 2 sent") { groupState(4).has("preset") && groupState(4)["preset"].asInt == 2 }
        // Preset 2 must reach both the group record and member Beam (7).
        assertEquals(2, fixtureState(7)["preset"].asInt)

        // A pan step to the left, timed by the fixture's circle time.
        val left = dialog().findViewById<android.view.View>(R.id.iv_motor_light_left)!!
        // A down then an up on the left arrow makes one pan step; the test then waits for the
        // timeLr the step writes into Beam's state.
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        left.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        waitUntil("pan step sent") { fixtureState(7).has("timeLr") }
        // Expected values are axis 0x20 (32) and timeLr 100, worked as 14600 / 146.
        assertEquals(0x20, fixtureState(7)["axis"].asInt)
        assertEquals(14600 / 146, fixtureState(7)["timeLr"].asInt)
    }

    private fun groupList(): GroupActivity {
        // Running the home screen once fills the phone's database from the controller; setPackage
        // keeps the action intent resolving to this app.
        world.openHome(7).finish()
        return AppDriver.start(Intent("com.zentetec.light.action.START_GROUPS").setPackage(world.app.packageName)) as GroupActivity
    }

    @Test
    fun groupListShowsTheGroups() {
        val groups = groupList()

        assertEquals(listOf("Beams", "Living", "Office", "Paths"),
            rowTexts(groups.findViewById(R.id.group_recycler_view)!!).sorted())
    }

    // Also the checks before saving: a name and at least one fixture
    @Test
    fun createAGroup() {
        val groups = groupList()
        // The add item opens an empty edit page; idle lets it show before save is clicked.
        shadowOf(groups).clickMenuItem(R.id.menu_home_add)
        AppDriver.idle()

        // A save with no name must show the name toast and create nothing.
        shadowOf(groups).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.tip_group_name_not_empty), toast())
        tap(groups, R.id.siv_group_edit_name)
        enterName("Kitchen")
        // Made a favorite before the fixtures are picked on their page.
        tap(groups.findViewById<android.view.View>(R.id.siv_group_edit_favorite)!!.findViewById<CompoundButton>(R.id.sw_setting_item)!!)
        shadowOf(groups).clickMenuItem(R.id.menu_save)
        // With a name but no fixtures, save must show the select-one-device toast.
        assertEquals(world.app.getString(R.string.tip_need_select_one_device), toast())

        tap(groups, R.id.siv_group_edit_fixtures)
        AppDriver.idle()
        // Porch (1) and Spot (4) are picked, so after the fixtures page is saved the edit page
        // shows 2.
        tap(row(groups.findViewById(R.id.edit_group_recycler_view)!!, "Porch"))
        tap(row(groups.findViewById(R.id.edit_group_recycler_view)!!, "Spot"))
        shadowOf(groups).clickMenuItem(R.id.menu_save)
        AppDriver.idle()
        assertEquals("2", AppDriver.texts(groups.findViewById(R.id.siv_group_edit_fixtures)!!).last())
        // This second save, on the edit page, creates the group.
        shadowOf(groups).clickMenuItem(R.id.menu_save)

        // Living is 1 and setUp took 2 to 4, so the new group is expected at address 5; get stays
        // null until it exists.
        waitUntil("Kitchen created") { world.controller.get(GROUP, 5) != null }
        assertEquals("Kitchen", world.controller.get(GROUP, 5)["name"].asString)
        assertEquals(listOf(1, 4), world.controller.get(GROUP, 5).getAsJsonArray("fixture").map { it.asInt }.sorted())
        waitUntil("Kitchen listed") {
            groups.findViewById<RecyclerView>(R.id.group_recycler_view)?.let { "Kitchen" in rowTexts(it) } == true
        }
        // The favorite switch set before the fixtures page must still be set in Realm after
        // saving.
        assertTrue(Realm.getDefaultInstance().where(GroupObject::class.java).equalTo("addr", 5).findFirst()!!.isFavorite)
    }

    @Test
    fun editAndDeleteAGroup() {
        val groups = groupList()
        // A row of this list opens the group's edit page, not a control dialog.
        tap(row(groups.findViewById(R.id.group_recycler_view)!!, "Living"))
        AppDriver.idle()

        tap(groups, R.id.siv_group_edit_name)
        enterName("Lounge")
        shadowOf(groups).clickMenuItem(R.id.menu_save)
        waitUntil("renamed") { world.controller.get(GROUP, 1)["name"].asString == "Lounge" }

        // After the save the activity goes back to its list; the wait is for that list before its
        // row is tapped.
        waitUntil("back on the list") { groups.findViewById<RecyclerView>(R.id.group_recycler_view) != null }
        tap(row(groups.findViewById(R.id.group_recycler_view)!!, "Lounge"))
        AppDriver.idle()
        tap(groups, R.id.bt_delete_group_edit)
        confirm()
        // The group must leave both the controller and the phone's Realm, so each is waited for.
        waitUntil("deleted") { world.controller.get(GROUP, 1) == null }
        waitUntil("gone from the phone") {
            Realm.getDefaultInstance().where(GroupObject::class.java).equalTo("addr", 1).findFirst() == null
        }
    }

    // A member that is offline stays in the group when its fixtures are picked again
    @Test
    fun pickingFixturesKeepsAnOfflineMember() {
        // Fixtures are read ten at a time; Shed, the eleventh, is read alone.
        for (addr in 8..10) world.controller.putFixture(addr, "Lamp $addr", 0)
        world.controller.putFixture(11, "Shed", 0)
        // Outside holds Porch (1) and Shed (11).
        world.controller.putGroup(5, "Outside", 1, 11)
        val home = world.openHome(11)
        // Shed stops answering; the fixture list is pulled down to refresh it.
        world.controller.get(FIXTURE, 11).addProperty("online", false)
        (home.supportFragmentManager.fragments.first { it is HomeFragment }.childFragmentManager
            .findFragmentByTag("HomeFixturesFragment") as HomeFixturesFragment).onRefresh()
        // Waits until the phone's database has Shed offline, so the edit page later sees it that
        // way.
        waitUntil("Shed offline") { !FixtureDbUtils.getFixture(11)!!.isOnline }
        home.finish()
        val groups = AppDriver.start(Intent("com.zentetec.light.action.START_GROUPS").setPackage(world.app.packageName)) as GroupActivity
        tap(row(groups.findViewById(R.id.group_recycler_view)!!, "Outside"))
        AppDriver.idle()

        tap(groups, R.id.siv_group_edit_fixtures)
        AppDriver.idle()
        // Saved without changes: the count must stay 2, Porch plus the offline Shed.
        shadowOf(groups).clickMenuItem(R.id.menu_save)
        AppDriver.idle()
        assertEquals("2", AppDriver.texts(groups.findViewById(R.id.siv_group_edit_fixtures)!!).last())
    }

    @Test
    fun groupQuickSettingsFromTheControl() {
        val home = world.openHome(7)
        openGroup(home, "Living")
        tap(dialog().findViewById<android.view.View>(R.id.iv_light_dialog_settings)!!)
        // next(home) gives the settings screen the gear started.
        val settings = next(home)

        // A blank name is not sent.
        val requests = world.controller.requestCount(GROUP)
        // Counted before the blank name so that any group request it sent would raise the count.
        tap(settings, R.id.siv_group_setting_name)
        enterName(" ")
        tap(settings, R.id.siv_group_setting_name)
        assertEquals(requests, world.controller.requestCount(GROUP))
        enterName("Lounge")
        waitUntil("renamed") { world.controller.get(GROUP, 1)["name"].asString == "Lounge" }
        // The settings row shows the new name once the controller has it.
        assertEquals("Lounge", AppDriver.texts(settings.findViewById(R.id.siv_group_setting_name)!!).last())

        tap(settings, R.id.bt_delete_group_setting)
        confirm()
        waitUntil("deleted") { world.controller.get(GROUP, 1) == null }
        // Deleting from the settings screen must finish it, since its group is gone.
        assertTrue(settings.isFinishing)
    }
}
