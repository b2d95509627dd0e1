/*
 * Runs the controller's device page under Robolectric: its info rows, factory reset, removal from
 * the app, the system update of all modules, and the IOTM update alone. setUp starts a
 * FirmwareHost, a ControllerStandIn with one fixture and known IOTM and SCM versions, resets Cloud
 * and signs in. openDevicePage picks the controller, then, if firmware is given, has CloudFirmware
 * download it from the host before walking to the page. Tests compare the offered versions with
 * those seeded in setUp and check the controller's versions, its uploaded OTA images, BrainManager
 * and the Realm DeviceObject table.
 */
package com.zentetec.light.strut.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.amazonaws.mobile.client.AWSMobileClient
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.CloudFirmware
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.adavanced.otaStatus.OTAStatusFragment
import com.zentetec.light.strut.fragment.settings.devices.CpuListFragment
import com.zentetec.light.strut.fragment.settings.devices.DeviceSettingsFragment
import com.zentetec.light.strut.fragment.settings.devices.cpuadvance.CPUAdvanceFragment
import com.zentetec.light.strut.ScreenSteps.confirm
import com.zentetec.light.strut.settings.SettingsScreen.row
import com.zentetec.light.strut.settings.SettingsScreen.shownIn2
import com.zentetec.light.strut.settings.SettingsScreen.tapDesc
import com.zentetec.light.strut.settings.SettingsScreen.tapButton
import com.zentetec.light.strut.settings.SettingsScreen.tapRow
import io.realm.Realm
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Cloud
import standin.ControllerStandIn
import standin.FirmwareHost

/**
 * The controller's page (info, factory reset, removal), the system update of every
 * module and the IOTM update alone, from Settings > Devices, against the controller stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Recreated in setUp for every test, so versions and uploaded images never carry over between
     * tests.
     */
    private lateinit var controller: ControllerStandIn
    private lateinit var host: FirmwareHost

    @Before
    fun setUp() {
        // The firmware host first: the app's clients, made when the controller is picked, trust it.
        host = FirmwareHost.start()
        controller = ControllerStandIn.start(0)
        controller.putFixture(1, "Porch", 0)
        // Versions that take part in the system update.
        controller.device().addProperty("iotmVer", "01.04.0090")
        controller.device().addProperty("scmVer", "03.27.0001")
        // Cloud is reset before signing in, so each test starts from a fresh cloud state.
        Cloud.reset()
        SettingsScreen.signIn(EMAIL, PASSWORD)
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        BrainManager.clear()
        controller.stop()
        // The firmware host is stopped after the controller.
        host.stop()
        // Signing out keeps the signed-in user from carrying over to the next test's signIn.
        AWSMobileClient.getInstance().signOut()
    }

    /**
     * The controller's page, reached after the home screen picked the controller and its firmware
     * service downloaded [firmware] (IOTM, SCM) from the cloud; the cloud's DCM is the fixtures' own.
     */
    private fun openDevicePage(vararg firmware: Pair<String, String>, empty: Boolean = false): Pair<SettingsActivity2, DeviceSettingsFragment> {
        // The controller is picked before the download, as the comment on openDevicePage requires.
        SettingsScreen.pickController(controller)
        // Without firmware nothing is downloaded. With it, dcm 01.00.0001 is always added, and
        // empty passes through to make the files come down empty.
        if (firmware.isNotEmpty()) CloudFirmware.download(host, *firmware, "dcm" to "01.00.0001", empty = empty)
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_devices)
        tapRow(shownIn2<CpuListFragment>(settings), R.id.siv_setting_cpu_name)
        val page = shownIn2<DeviceSettingsFragment>(settings)
        // Waits until the page has requested the controller's device info, so its rows are filled
        // before tests read them.
        waitUntil("the controller read") { controller.requestCount("device") > 0 }
        return settings to page
    }

    /** Lets the status polling of the update page run until [done]. */
    private fun passUntil(what: String, done: () -> Boolean) = waitUntil(what) { pass(500); done() }

    @Test
    fun controllerPageShowsItsInfoAndFactoryResetClearsIt() {
        val (settings, page) = openDevicePage()
        assertEquals("Stand-in", row(page, R.id.siv_iotm_setting_name).desc)
        assertEquals(controller.address(), row(page, R.id.siv_iotm_setting_ip).desc)
        assertEquals("01.04.0090", row(page, R.id.siv_iotm_setting_version).desc)

        // Factory reset asks first, naming the controller in the alert.
        tapDesc(page, R.id.siv_iotm_setting_reset)
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.factory_reset_alert_msg_format, "Stand-in")))
        confirm()

        waitUntil("the reset answered") { toast() != null }
        assertEquals(app.getString(R.string.factory_reset_success), toast())
        // After a successful reset the controller's fixture is gone. BrainManager and Realm hold
        // no controller, and the activity returns to SettingsFragment.
        assertNull(controller.get(ControllerStandIn.FIXTURE, 1))
        assertNull(BrainManager.deviceObject)
        assertEquals(0L, Realm.getDefaultInstance().where(DeviceObject::class.java).findAll().size.toLong())
        waitUntil("back to Settings") { settings.supportFragmentManager.findFragmentById(R.id.fl_settings_container) is SettingsFragment }
    }

    @Test
    fun removeTheControllerFromTheAppOnly() {
        val (_, page) = openDevicePage()

        // Removal from the app still asks for confirmation.
        tapButton(page, R.id.siv_iotm_setting_delete)
        confirm()

        // The app drops the controller from BrainManager and Realm, while the fixture on the
        // controller itself is kept.
        assertNull(BrainManager.deviceObject)
        assertEquals(0L, Realm.getDefaultInstance().where(DeviceObject::class.java).findAll().size.toLong())
        // The controller itself keeps what it holds.
        assertEquals("Porch", controller.get(ControllerStandIn.FIXTURE, 1)["name"].asString)
    }

    @Test
    fun systemUpdateInstallsTheDownloadedFirmware() {
        // The receiver is registered before the page opens so the success broadcast cannot be
        // missed.
        val updates = mutableListOf<Intent>()
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { updates.add(intent) }
        }, IntentFilter("com.zentetec.light.action.SYSTEM_UPDATE_SUCCESS"))
        val (settings, page) = openDevicePage("iotm" to "01.05.0001", "scm" to "03.28.0001")
        // The row becomes visible and a batchOTA request is sent once the app has found the newer
        // IOTM and SCM versions.
        waitUntil("the update offered") { row(page, R.id.siv_all_fw_ota).visibility == View.VISIBLE && controller.requestCount("batchOTA") > 0 }

        tapRow(page, R.id.siv_all_fw_ota)
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.tip_start_all_fw_update)))
        confirm()

        // Confirming opens the OTA status page, and passUntil lets its polling run until the
        // broadcast arrives.
        shownIn2<OTAStatusFragment>(settings)
        passUntil("the update done") { updates.isNotEmpty() }
        assertTrue(updates[0].getBooleanExtra("isIOTMSuccess", false))
        assertTrue(updates[0].getBooleanExtra("isSCMSuccess", false))
        assertEquals("01.05.0001", controller.device()["iotmVer"].asString)
        assertEquals("03.28.0001", controller.device()["scmVer"].asString)
        // Both images were uploaded in this order: SCM first, then IOTM, as named by each upload's
        // Module header.
        assertEquals(listOf("SCM", "IOTM"), controller.otaImages().map { it.headers["Module"] })
    }

    @Test
    fun noUpdateNeededShowsUpToDate() {
        // The offered versions equal the seeded ones, so the check ends with the up-to-date row
        // shown and the update row hidden.
        val (_, page) = openDevicePage("iotm" to "01.04.0090", "scm" to "03.27.0001")

        waitUntil("the check answered") { row(page, R.id.siv_up_to_date).visibility == View.VISIBLE }
        assertEquals(View.GONE, row(page, R.id.siv_all_fw_ota).visibility)
    }

    @Test
    fun anUpdateAlreadyRunningOpensItsStatusInsteadOfAnother() {
        // A batchOTA message with action 1 and one IOTM entry is sent before the page opens, so
        // the controller already has an update running.
        val running = JsonObject().apply {
            addProperty("action", 1)
            add("otaUpdate", JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("Module", "IOTM"); addProperty("Subtype", 0)
                    addProperty("Version", "01.05.0001"); addProperty("Blocking", false)
                })
            })
            add("otaUpdateNewMCU", JsonArray())
        }
        controller.handle("batchOTA", running)
        val (settings, page) = openDevicePage("iotm" to "01.05.0001", "scm" to "03.28.0001")
        // The running update shows as the in-progress text on the update row.
        waitUntil("the running update seen") { row(page, R.id.siv_all_fw_ota).desc == app.getString(R.string.in_progress) }

        // Tapping goes straight to the status page: no start prompt appears and no image is
        // uploaded.
        tapRow(page, R.id.siv_all_fw_ota)

        shownIn2<OTAStatusFragment>(settings)
        assertFalse(dialogText().contains(app.getString(R.string.tip_start_all_fw_update)))
        assertTrue(controller.otaImages().isEmpty())
    }

    private fun openAdvance(empty: Boolean = false): CPUAdvanceFragment {
        // Only IOTM is newer than the seeded version; SCM matches.
        val (settings, page) = openDevicePage("iotm" to "01.05.0001", "scm" to "03.27.0001", empty = empty)
        tapRow(page, R.id.siv_cpu_advance)
        return shownIn2(settings)
    }

    @Test
    fun updateTheIotmAlone() {
        val advance = openAdvance()

        tapRow(advance, R.id.siv_adv_iotm_setting_update)
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.msg_iotm_need_update)))
        confirm()

        waitUntil("the upload answered") { toast() != null }
        assertEquals(app.getString(R.string.update_fw_success), toast())
        assertEquals("01.05.0001", row(advance, R.id.siv_adv_iotm_setting_version).desc)
        // One image is uploaded, on path "ota" with Module IOTM. Its length equals the file at the
        // path stored under key_iotm_fw_file_path.
        val image = controller.otaImages().single()
        assertEquals("ota", image.path)
        assertEquals("IOTM", image.headers["Module"])
        assertEquals(File(PrefUtils.readString("key_iotm_fw_file_path")).length().toInt(), image.length)
    }

    @Test
    fun aFailedUploadIsReported() {
        // Firmware files that came down empty: the controller refuses the IOTM one.
        val advance = openAdvance(empty = true)

        tapRow(advance, R.id.siv_adv_iotm_setting_update)
        confirm()

        waitUntil("the upload answered") { toast() != null }
        assertEquals(app.getString(R.string.update_fw_fail), toast())
        // After the failure both the page and the controller keep the seeded IOTM version.
        assertEquals("01.04.0090", row(advance, R.id.siv_adv_iotm_setting_version).desc)
        assertEquals("01.04.0090", controller.device()["iotmVer"].asString)
    }

    /**
     * Credentials passed to SettingsScreen.signIn in setUp.
     */
    private companion object {
        const val EMAIL = "dana@example.com"
        const val PASSWORD = "Passw0rd1"
    }
}
