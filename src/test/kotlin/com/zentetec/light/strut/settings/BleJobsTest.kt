/*
 * Runs the Bluetooth-remote screens of SettingsActivity2 under Robolectric and checks both what
 * they show and what a ControllerStandIn ends up holding. setUp starts the controller, seeds one
 * remote under the key A1B2C3D4E5F6 and picks the controller before any screen opens. openRemotes
 * walks Settings, Devices, the controller row and its Bluetooth row, then returns the activity and
 * the remotes' RecyclerView. Tests use the activity for menu clicks and the list for rows.
 * Assertions read controller.remote(...) and controller.handle(...) results as well as the screen.
 * tearDown undoes setUp in reverse order: screens, then BrainManager, then the controller.
 */
package com.zentetec.light.strut.settings

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.devices.CpuListFragment
import com.zentetec.light.strut.fragment.settings.devices.DeviceSettingsFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.BleDeviceInfoFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.BleDevicesFragment
import com.zentetec.light.strut.fragment.settings.devices.ble.manual.ManualBleFragment
import com.zentetec.light.strut.ScreenSteps
import com.zentetec.light.strut.settings.SettingsScreen.row
import com.zentetec.light.strut.settings.SettingsScreen.shownIn2
import com.zentetec.light.strut.settings.SettingsScreen.tapButton
import com.zentetec.light.strut.settings.SettingsScreen.tapRow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ControllerStandIn

/**
 * The Bluetooth remotes paired to the controller (list, pair, rename, delete),
 * from the controller's page, against the controller stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BleJobsTest {

    /**
     * Expected texts are resolved from this application's string resources, so they match whatever
     * the screens format from the same resources.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Assigned fresh in setUp for every test, so a remote paired or renamed in one test is never
     * seen by another.
     */
    private lateinit var controller: ControllerStandIn

    @Before
    fun setUp() {
        controller = ControllerStandIn.start(0)
        // This is the single row listTheRemotes expects, and the one renameThenDeleteARemote
        // renames and then deletes.
        controller.putRemote("A1B2C3D4E5F6", remote("Kitchen remote"))
        SettingsScreen.pickController(controller)
    }

    @After
    fun tearDown() {
        // Screens are closed before the picked controller is cleared and the controller stopped,
        // the reverse of the order in which setUp made them.
        AppDriver.closeAll()
        BrainManager.clear()
        controller.stop()
    }

    /**
     * Builds a remote record in the shape the controller keeps: name, devType 2, firmware and
     * hardware versions, powerLevel and an empty config array. pairARemote reuses it as the base
     * of its join message.
     */
    private fun remote(name: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("devType", 2)
        addProperty("fwVer", "01.00.0002")
        addProperty("hwVer", "01")
        addProperty("powerLevel", 80)
        add("config", JsonArray())
    }

    /** The remotes' list, behind the controller page's "Bluetooth control" row. */
    private fun openRemotes(): Pair<SettingsActivity2, RecyclerView> {
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_devices)
        tapRow(shownIn2<CpuListFragment>(settings), R.id.siv_setting_cpu_name)
        // This package hides the row (only the other flavour shows it); its action is the same.
        tapRow(shownIn2<DeviceSettingsFragment>(settings), R.id.siv_cpu_bluetooth_control)
        // The !! makes a missing list view fail here rather than later inside a waitUntil.
        val list = shownIn2<BleDevicesFragment>(settings).requireView().findViewById<RecyclerView>(R.id.recycler_view_ble_devices)!!
        return settings to list
    }

    @Test
    fun listTheRemotes() {
        val (_, list) = openRemotes()

        // Rows fill in asynchronously. A count of 1 matches the one remote seeded in setUp.
        waitUntil("the remotes listed") { list.childCount == 1 }
        assertEquals("Kitchen remote", list.getChildAt(0).findViewById<TextView>(R.id.tv_name)!!.text.toString())
        // The list shows the key exactly as stored, without separators, unlike the info page.
        assertEquals("A1B2C3D4E5F6", list.getChildAt(0).findViewById<TextView>(R.id.tv_mac)!!.text.toString())
    }

    @Test
    fun pairARemote() {
        val (settings, _) = openRemotes()
        // Robolectric's shadow fires the options-menu item directly, without rendering a toolbar.
        shadowOf(settings).clickMenuItem(R.id.menu_manual)
        val pairing = shownIn2<ManualBleFragment>(settings)
        val mode = pairing.requireView().findViewById<TextView>(R.id.tv_manual_pairing_mode)!!
        // Either text means pairing is open: the formatted "opened" status or a countdown
        // containing "closes in". pass(200) runs before each comparison so the screen can update
        // between checks.
        waitUntil("pairing opened") {
            pass(200)
            mode.text.toString() == app.getString(R.string.text_pairing_mode_status_format, app.getString(R.string.str_opened))
                || mode.text.toString().contains("closes in")
        }

        // A remote held in pairing mode joins the controller.
        val join = remote("Patio remote").apply {
            // The join message adds action 0 and the new address. It then repeats devType, fwVer,
            // hwVer and powerLevel under the keys type, FWVer, HWVer and PowerLevel, copying the
            // same JsonElements.
            addProperty("action", 0)
            addProperty("addr", "0A0B0C0D0E0F")
            add("type", get("devType"))
            add("FWVer", get("fwVer"))
            add("HWVer", get("hwVer"))
            add("PowerLevel", get("powerLevel"))
        }
        // "0" means the controller accepted the join while pairing was open. Compare the "-1"
        // returned for the same message once pairing has closed.
        assertEquals("0", controller.handle("remote", join)["result"].asString)

        // pass(1000) runs inside each check, giving the app time to notice the new remote and show
        // its success dialog.
        waitUntil("the new remote seen") { pass(1000); dialogText().contains(app.getString(R.string.str_ble_device_manual_add_success)) }
        // The new remote is stored under its addr, with the name from the join message.
        assertEquals("Patio remote", controller.remote("0A0B0C0D0E0F")["name"].asString)
        // Pairing is closed again once the remote is in.
        assertEquals("-1", controller.handle("remote", join)["result"].asString)
    }

    @Test
    fun renameThenDeleteARemote() {
        val (settings, list) = openRemotes()
        waitUntil("the remotes listed") { list.childCount == 1 }
        // Tapping the row opens the remote's info page in the same activity.
        tap(list.getChildAt(0))
        val info = shownIn2<BleDeviceInfoFragment>(settings)
        assertEquals(app.getString(R.string.remote_control), row(info, R.id.siv_ble_device_type).desc)
        // The info page shows the same key stored as A1B2C3D4E5F6, split into two-character groups
        // joined by colons.
        assertEquals("A1:B2:C3:D4:E5:F6", row(info, R.id.siv_ble_mac).desc)

        // The name row opens the name entry, and the save menu item sends the new name to the
        // controller.
        tapRow(info, R.id.siv_ble_name)
        ScreenSteps.enterName("Porch remote")
        shadowOf(settings).clickMenuItem(R.id.menu_save)
        waitUntil("the name stored") { controller.remote("A1B2C3D4E5F6")["name"].asString == "Porch remote" }
        // The list is looked up again because the page shown after saving may be a new fragment,
        // which would make the earlier RecyclerView reference stale.
        val listAgain = shownIn2<BleDevicesFragment>(settings).requireView().findViewById<RecyclerView>(R.id.recycler_view_ble_devices)!!
        waitUntil("the new name listed") {
            listAgain.childCount == 1 && listAgain.getChildAt(0).findViewById<TextView>(R.id.tv_name)!!.text.toString() == "Porch remote"
        }

        tap(listAgain.getChildAt(0))
        // The delete button on the info page removes the remote from the controller.
        tapButton(shownIn2<BleDeviceInfoFragment>(settings), R.id.btn_info_delete)

        // controller.remote returns null once the remote is gone.
        waitUntil("the remote deleted") { controller.remote("A1B2C3D4E5F6") == null }
        // The result is unused; the call only brings back the list page after deletion.
        shownIn2<BleDevicesFragment>(settings)
    }
}
