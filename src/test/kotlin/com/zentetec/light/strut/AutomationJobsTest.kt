/*
 * Exercises automations through Home's automation tab and AutomationActivity against a HomeWorld
 * controller, asserting on the controller's automation and fixture records and on the Realm cache.
 * setUp stores Evening (type 1, fixture 1 on at 5000, enabled), Hallway (type 2 watching sensor 1,
 * disabled) and sensor 1, Hall sensor. New automations made in tests are expected at address 3,
 * the next free one. Screens are driven by taps, menu clicks and dialogs, with AppDriver.idle
 * after steps that open a page so the next lookup finds it. Each test waits until Realm holds the
 * automations before it touches the list.
 */
package com.zentetec.light.strut

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Switch
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.strut.ScreenSteps.dialog
import com.zentetec.light.strut.ScreenSteps.enterName
import com.zentetec.light.strut.ScreenSteps.row
import com.zentetec.light.strut.ScreenSteps.rowTexts
import com.zentetec.light.strut.activity.AutomationActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.ControllerStandIn.AUTOMATION
import standin.ControllerStandIn.FIXTURE
import standin.ControllerStandIn.SENSOR

/** Run and enable automations from home; the automation list; scene, occupancy and daylight automations. */
@RunWith(RobolectricTestRunner::class)
class AutomationJobsTest {

    private lateinit var world: HomeWorld

    @Before
    fun setUp() {
        world = HomeWorld()
        // Evening sets fixture 1 on at level 5000 when run, the exact values the first home test
        // checks.
        world.controller.put(AUTOMATION, 1, json("""{"name":"Evening","type":1,"enabled":true,
            "fixture":[{"addr":1,"state":{"status":true,"level":5000}}],"group":[]}"""))
        world.controller.put(AUTOMATION, 2, json("""{"name":"Hallway","type":2,"enabled":false,"occSensors":[1],
            "fixture":{"occupied":[],"vacant":[],"disabled":[]},"group":{"occupied":[],"vacant":[],"disabled":[]}}"""))
        // The sensor Hallway watches through occSensors [1], and the one the trigger and sensor
        // pickers show.
        world.controller.put(SENSOR, 1, json("""{"name":"Hall sensor","type":3,"online":true,"measLvl":400}"""))
    }

    @After
    fun tearDown() {
        world.close()
    }

    private fun json(text: String) = JsonParser.parseString(text).asJsonObject

    /**
     * count defaults to the 2 automations from setUp; the tests at the limit pass 63.
     */
    private fun automationsRead(count: Int = 2) = waitUntil("the automations read") {
        Realm.getDefaultInstance().where(AutomationObject::class.java).findAll().size == count
    }

    @Test
    fun runASceneAndEnableAnOccupancyAutomationFromHome() {
        val home = world.openHome()
        automationsRead()
        tap(home.findViewById<TabLayout>(R.id.tab_home)!!.getTabAt(3)!!.view)
        val autos = home.findViewById<RecyclerView>(R.id.recycler_view)!!
        assertEquals(listOf("Evening", "Hallway"), rowTexts(autos).sorted())

        tap(row(autos, "Evening"))
        waitUntil("Evening ran") { world.controller.get(FIXTURE, 1).getAsJsonObject("state")["level"].asInt == 5000 }
        assertTrue(world.controller.get(FIXTURE, 1).getAsJsonObject("state")["status"].asBoolean)

        tap(row(autos, "Hallway"))
        // Tapping Hallway opens a dialog instead of running it, and the switch there moves enabled
        // from false to true.
        tap(dialog().findViewById<Switch>(R.id.dialog_auto_switch)!!)
        waitUntil("Hallway enabled") { world.controller.get(AUTOMATION, 2)["enabled"].asBoolean }
    }

    // A switch change that the controller refuses says it failed, not that it worked
    @Test
    fun enablingAnAutomationTheControllerNoLongerHasSaysItFailed() {
        val home = world.openHome()
        automationsRead()
        tap(home.findViewById<TabLayout>(R.id.tab_home)!!.getTabAt(3)!!.view)
        tap(row(home.findViewById(R.id.recycler_view)!!, "Hallway"))
        // Sent straight to the controller after the dialog opened, so the app still shows Hallway
        // while the test treats it as gone from the controller.
        world.controller.handle(AUTOMATION, json("""{"action":2,"addr":2}"""))

        tap(dialog().findViewById<Switch>(R.id.dialog_auto_switch)!!)
        waitUntil("the change answered") { toast() != null }

        assertEquals(world.app.getString(R.string.msg_modify_auto_fail), toast())
        // The cached Hallway stays disabled after the refusal.
        assertFalse(Realm.getDefaultInstance().where(AutomationObject::class.java).equalTo("addr", 2).findFirst()!!.isEnabled)
    }

    // A scene that another phone has deleted is refused and leaves the fixtures as they were
    @Test
    fun aSceneTheControllerNoLongerHasLeavesTheFixturesAsTheyWere() {
        val home = world.openHome()
        automationsRead()
        tap(home.findViewById<TabLayout>(R.id.tab_home)!!.getTabAt(3)!!.view)
        val autos = home.findViewById<RecyclerView>(R.id.recycler_view)!!
        world.controller.handle(AUTOMATION, json("""{"action":2,"addr":1}"""))
        // The count is taken after the direct request, so the wait below sees only the app's run
        // request.
        val runs = world.controller.requestCount(AUTOMATION)

        tap(row(autos, "Evening"))
        waitUntil("the run refused") { world.controller.requestCount(AUTOMATION) > runs }
        // One more second for any fixture update that would follow a run.
        com.zentetec.light.Steps.pass(1000)

        // Fixture 1 holds 10000, not Evening's 5000, so the refused run changed nothing in the
        // cache.
        assertEquals(10000, Realm.getDefaultInstance().where(FixtureObject::class.java).equalTo("addr", 1).findFirst()!!.level)
    }

    private fun automations(count: Int = 2): AutomationActivity {
        // Home is opened and finished first, and the wait below confirms the automations are in
        // Realm before the list activity starts.
        world.openHome().finish()
        automationsRead(count)
        return AppDriver.start(Intent("com.zentetec.light.action.START_AUTOMATION").setPackage(world.app.packageName)) as AutomationActivity
    }

    private fun settingRows(autos: AutomationActivity) = autos.findViewById<RecyclerView>(R.id.recycler_view_auto_common)!!

    /** Checks the row of [name] on a device or sensor picker, as a tap on it does. */
    /** Opens the automation [name] (at [addr]) from the list, names it [to] and saves it on the controller. */
    private fun rename(autos: AutomationActivity, name: String, addr: Int, to: String) {
        tap(row(autos.findViewById(R.id.recycler_view)!!, name))
        AppDriver.idle()
        // Settings rows are matched by their visible label text.
        tap(row(settingRows(autos), world.app.getString(R.string.name)))
        enterName(to)
        // Saving an existing automation goes to the controller, and the wait compares the stored
        // name.
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        waitUntil("$name renamed") { world.controller.get(AUTOMATION, addr)["name"].asString == to }
    }

    private fun pick(list: RecyclerView, name: String) {
        tap(row(list, name))
        // idle lets the dialog or page opened by the row appear before the next lookup.
        AppDriver.idle()
    }

    @Test
    fun automationListAndTypePicker() {
        val autos = automations()
        assertEquals(listOf("Evening", "Hallway"), rowTexts(autos.findViewById(R.id.recycler_view)!!).sorted())

        shadowOf(autos).clickMenuItem(R.id.menu_home_add)
        AppDriver.idle()
        assertTrue(autos.findViewById<View>(R.id.cl_automation_types_standard)!!.isShown)
        assertTrue(autos.findViewById<View>(R.id.cl_automation_types_occupancy)!!.isShown)
        assertTrue(autos.findViewById<View>(R.id.cl_automation_types_light)!!.isShown)
    }

    // Also the checks before saving: a name and at least one device; then rename it
    @Test
    fun createEditAndDeleteASceneAutomation() {
        val autos = automations()
        shadowOf(autos).clickMenuItem(R.id.menu_home_add)
        AppDriver.idle()
        tap(autos, R.id.cl_automation_types_standard)
        AppDriver.idle()

        // The first save with nothing filled in must stop at the missing name; the second stops at
        // the missing device.
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.toast_auto_name_not_empty), toast())
        tap(row(settingRows(autos), world.app.getString(R.string.name)))
        enterName("Morning")
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.toast_auto_device_not_empty), toast())

        tap(row(settingRows(autos), world.app.getString(R.string.fixtures_and_groups)))
        pick(autos.findViewById(R.id.edit_auto_action_fixture_recycler)!!, "Porch")
        // The row opens the fixture's control for the automation: switch it on there.
        tap(dialog().findViewById<CheckBox>(R.id.cb_light_power)!!)
        AppDriver.idle()
        dialog().findViewById<View>(R.id.iv_light_dialog_close)!!.performClick()
        // Save is clicked twice, with idle in between: first on the device picker page, then on
        // the automation itself.
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        AppDriver.idle()
        shadowOf(autos).clickMenuItem(R.id.menu_save)

        // Address 3 is the first one free after setUp's 1 and 2.
        waitUntil("Morning created") { world.controller.get(AUTOMATION, 3) != null }
        val morning = world.controller.get(AUTOMATION, 3)
        assertEquals("Morning", morning["name"].asString)
        assertEquals(1, morning["type"].asInt)
        val porch = morning.getAsJsonArray("fixture")[0].asJsonObject
        assertEquals(1, porch["addr"].asInt)
        assertTrue(porch.getAsJsonObject("state")["status"].asBoolean)

        // Saved, the screen goes back to the type picker; back once more to the list.
        waitUntil("back on the type picker") { autos.findViewById<View>(R.id.cl_automation_types_standard) != null }
        autos.onBackPressed()
        AppDriver.idle()
        rename(autos, "Morning", 3, "Dawn")
        // The rename keeps the one fixture entry.
        assertEquals(1, world.controller.get(AUTOMATION, 3).getAsJsonArray("fixture").size())

        waitUntil("back on the list") { autos.findViewById<RecyclerView>(R.id.recycler_view) != null }
        tap(row(autos.findViewById(R.id.recycler_view)!!, "Dawn"))
        AppDriver.idle()
        tap(autos, R.id.bt_delete_auto_common)
        ScreenSteps.confirm()
        // The deletion shows as the controller having nothing at address 3.
        waitUntil("Morning deleted") { world.controller.get(AUTOMATION, 3) == null }
    }

    // Also the checks that an occupancy automation has a name and a trigger
    @Test
    fun createAnOccupancyAutomation() {
        val autos = automations()
        waitUntil("the sensor read") { Realm.getDefaultInstance().where(com.zentetec.light.common.realmObject.SensorObject::class.java).findAll().size == 1 }
        shadowOf(autos).clickMenuItem(R.id.menu_home_add)
        AppDriver.idle()
        tap(autos, R.id.cl_automation_types_occupancy)
        AppDriver.idle()
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.toast_auto_name_not_empty), toast())
        tap(row(settingRows(autos), world.app.getString(R.string.name)))
        enterName("Corridor")
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.msg_select_one_trigger), toast())

        tap(row(settingRows(autos), world.app.getString(R.string.triggers)))
        // On the trigger list the row's checkbox is tapped, not the row.
        tap(row(autos.findViewById(R.id.recycler_select_trigger)!!, "Hall sensor").findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)!!)
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        AppDriver.idle()

        tap(row(settingRows(autos), world.app.getString(R.string.occupied_action)))
        tap(autos, R.id.ll_create_auto)
        AppDriver.idle()
        pick(autos.findViewById(R.id.edit_auto_action_fixture_recycler)!!, "Porch")
        tap(dialog().findViewById<CheckBox>(R.id.cb_light_power)!!)
        AppDriver.idle()
        dialog().findViewById<View>(R.id.iv_light_dialog_close)!!.performClick()
        // The occupied-action page has its own save button, separate from the menu save.
        tap(autos, R.id.bt_auto_action_edit_save)
        AppDriver.idle()
        shadowOf(autos).clickMenuItem(R.id.menu_save)

        waitUntil("Corridor created") { world.controller.get(AUTOMATION, 3) != null }
        val corridor = world.controller.get(AUTOMATION, 3)
        assertEquals(2, corridor["type"].asInt)
        // occSensors must hold only sensor 1, Hall sensor.
        assertEquals(listOf(1), corridor.getAsJsonArray("occSensors").map { it.asInt })
        // Porch lands in the occupied list of the fixture object, the same shape Hallway has in
        // setUp.
        assertEquals(1, corridor.getAsJsonObject("fixture").getAsJsonArray("occupied")[0].asJsonObject["addr"].asInt)
    }

    // With the controller full, an existing occupancy automation can still be edited
    @Test
    fun editAnOccupancyAutomationAtTheLimit() {
        // Addresses 3 to 63 make 61 scenes, which with Evening and Hallway gives 63, the count the
        // comment above calls full.
        for (addr in 3..63) {
            world.controller.put(AUTOMATION, addr, json("""{"name":"Scene $addr","type":1,"enabled":true,"fixture":[],"group":[]}"""))
        }
        val autos = automations(63)
        rename(autos, "Hallway", 2, "Hall")
    }

    // With the controller full, an existing daylight automation can still be edited
    @Test
    fun editADaylightAutomationAtTheLimit() {
        world.controller.put(AUTOMATION, 3, json("""{"name":"Daylight","type":3,"enabled":true,"lightSensor":[1],
            "daylightGroup":1,"minTargetLevel":300,"maxTargetLevel":800}"""))
        // 4 to 63 makes 60 scenes, so with Evening, Hallway and Daylight the total is again 63.
        for (addr in 4..63) {
            world.controller.put(AUTOMATION, addr, json("""{"name":"Scene $addr","type":1,"enabled":true,"fixture":[],"group":[]}"""))
        }
        val autos = automations(63)
        rename(autos, "Daylight", 3, "Sunlit")
    }

    // Also the checks that a daylight automation has a name, a sensor and a group
    @Test
    fun createADaylightAutomation() {
        val autos = automations()
        waitUntil("the sensor read") { Realm.getDefaultInstance().where(com.zentetec.light.common.realmObject.SensorObject::class.java).findAll().size == 1 }
        shadowOf(autos).clickMenuItem(R.id.menu_home_add)
        AppDriver.idle()
        tap(autos, R.id.cl_automation_types_light)
        AppDriver.idle()
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.toast_auto_name_not_empty), toast())
        tap(row(settingRows(autos), world.app.getString(R.string.name)))
        enterName("Sunlit")
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.msg_select_one_sensor), toast())

        tap(row(settingRows(autos), world.app.getString(R.string.sensor)))
        pick(autos.findViewById(R.id.recycler_view_sensor)!!, "Hall sensor")
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        AppDriver.idle()
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        assertEquals(world.app.getString(R.string.msg_select_one_group), toast())

        tap(row(settingRows(autos), world.app.getString(R.string.group)))
        // Living is expected to save as daylightGroup 1, as asserted below.
        pick(autos.findViewById(R.id.recycler_auto_light_groups)!!, "Living")
        shadowOf(autos).clickMenuItem(R.id.menu_save)
        AppDriver.idle()
        tap(row(settingRows(autos), world.app.getString(R.string.target_ambient_light_level)))
        // The target-level dialog is accepted with whatever values it opens with.
        tap(dialog().findViewById<View>(R.id.btn_ok)!!)
        shadowOf(autos).clickMenuItem(R.id.menu_save)

        waitUntil("Sunlit created") { world.controller.get(AUTOMATION, 3) != null }
        val sunlit = world.controller.get(AUTOMATION, 3)
        assertEquals(3, sunlit["type"].asInt)
        assertEquals(1, sunlit["daylightGroup"].asInt)
    }
}
