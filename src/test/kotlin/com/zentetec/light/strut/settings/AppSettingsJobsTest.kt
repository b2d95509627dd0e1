package com.zentetec.light.strut.settings

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.pass
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.strut.CloudFirmware
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.settings.AppInfoFragment
import com.zentetec.light.strut.fragment.settings.SettingsFragment
import com.zentetec.light.strut.fragment.settings.account.AccountFragment
import com.zentetec.light.strut.fragment.settings.adavanced.AdvancedFragment
import com.zentetec.light.strut.service.StrutService
import com.zentetec.light.strut.ScreenSteps.confirm
import com.zentetec.light.strut.settings.SettingsScreen.row
import com.zentetec.light.strut.settings.SettingsScreen.shownIn2
import com.zentetec.light.strut.settings.SettingsScreen.tapDesc
import com.zentetec.light.strut.settings.SettingsScreen.tapRow
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.Cloud
import standin.ControllerStandIn
import standin.FirmwareHost

/**
 * Advanced (access-point mode, logs, firmware channel), deleting the account and
 * App information with the firmware download, from Settings, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
class AppSettingsJobsTest {

    /**
     * The Robolectric application, used for the strings and for finding the latest popup window.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Cloud.reset()
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        AWSMobileClient.getInstance().signOut()
        BrainManager.clear()
    }

    @Test
    fun advancedSwitchesApModeExportsAndClearsLogsAndPicksTheFirmwareChannel() {
        // Only this test signs in with testUser = true, and it is also the only test that expects
        // the firmware-channel row to be visible.
        SettingsScreen.signIn(EMAIL, PASSWORD, testUser = true)
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_advanced)
        val advanced = shownIn2<AdvancedFragment>(settings)

        // The sales row's switch is tapped, and access-point mode is then read back from
        // WacUserManager.
        tap(row(advanced, R.id.siv_setting_sales).findViewById<SwitchCompat>(com.zentetec.light.common.R.id.sw_setting_item)!!)
        assertTrue(WacUserManager.getInstance().isEnableAP)

        // A known line is written to the log file so that it can be found among the uploaded
        // files.
        LogToCloudUtils.saveLogToFile("a line to export")
        tap(advanced.requireView().findViewById<View>(R.id.adv_log_export)!!)
        waitUntil("the upload answered") { dialogText().contains(app.getString(R.string.msg_upload_log_success)) }
        // Walks every file under the cloud's S3 folder, since the name the upload is stored under
        // is not checked.
        val bucket = File(Cloud.s3Folder(), "").walkTopDown().filter { it.isFile }.toList()
        assertTrue("exported: $bucket", bucket.any { it.readText().contains("a line to export") })

        tap(advanced.requireView().findViewById<View>(R.id.adv_log_clear)!!)
        val log = File(LogToCloudUtils.getLogPath(), "STRUTDebugLog.txt")
        // After clearing, the log file is either gone or no longer holds the line; the single
        // assertFalse accepts both.
        assertFalse(log.exists() && log.readText().contains("a line to export"))

        assertEquals(View.VISIBLE, row(advanced, R.id.siv_test_endpoint).visibility)
        tapRow(advanced, R.id.siv_test_endpoint)
        // Waits until the popup lists all three channels before picking one.
        waitUntil("the channels listed") { popupChannels() != null && popupChannels()!!.childCount == 3 }
        // Child 1 is the second row; "Beta" is expected both in the preferences under the user's
        // id and as the row's description.
        tap(popupChannels()!!.getChildAt(1))
        assertEquals("Beta", PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId))
        assertEquals("Beta", row(advanced, R.id.siv_test_endpoint).desc)
    }

    /**
     * Null until a popup window is showing that holds the channel list.
     */
    private fun popupChannels(): RecyclerView? =
        org.robolectric.Shadows.shadowOf(app).latestPopupWindow?.contentView
            ?.findViewById<RecyclerView>(R.id.pop_endpoint_recyclerview)

    @Test
    fun deleteMyAccount() {
        SettingsScreen.signIn(EMAIL, PASSWORD)
        val settings = SettingsScreen.open()
        tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_account)
        val account = shownIn2<AccountFragment>(settings)

        tapDesc(account, R.id.siv_account_delete_account)
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.msg_sure_delete_account)))
        // Presses OK in the confirmation dialog, which starts the deletion.
        confirm()

        // nextAction gives the action of the intent Settings started, which is expected to be the
        // account screen's.
        assertEquals(START_ACCOUNT, nextAction(settings))
        assertEquals(app.getString(R.string.tip_deleted_success), toast())
        assertFalse(AWSMobileClient.getInstance().isSignedIn)
        assertTrue(settings.isFinishing)
        // The cloud no longer knows the user: signing in again is refused.
        assertTrue(runCatching { Cloud.get().signIn(EMAIL, PASSWORD) }.isFailure)
    }

    @Test
    fun appInformationFetchesTheLatestFirmware() {
        SettingsScreen.signIn(EMAIL, PASSWORD)
        // The host is stopped in finally, so it goes away even when a wait below times out.
        val host = FirmwareHost.start()
        try {
            // Five component versions are published, but only iotm and scm are checked below.
            CloudFirmware.publish(host, "scm" to "03.28.0001", "iotm" to "01.05.0001", "dcm" to "03.01.0003",
                "sensor" to "01.02.0001", "dmx" to "01.01.0002")
            // The controller the home screen picked (its clients are made after the host's certificate is trusted).
            val controller = ControllerStandIn.start(0)
            SettingsScreen.pickController(controller)
            // The firmware service the home screen binds.
            val service = Robolectric.buildService(StrutService::class.java).create().get()
            service.onBind(Intent(app, StrutService::class.java))
            val settings = SettingsScreen.open()
            tapRow(shownIn2<SettingsFragment>(settings), R.id.siv_settings_app_information)
            val info = shownIn2<AppInfoFragment>(settings)

            tap(info.requireView().findViewById<View>(R.id.bt_app_info_refresh)!!)

            waitUntil("the versions read") { dialogText().contains(app.getString(R.string.msg_version_ready_to_download)) }
            // pass(100) moves time on at each poll so the downloads can advance; both local
            // versions must match the published ones.
            waitUntil("the firmware downloaded") {
                pass(100)
                PrefUtils.readString("key_iotm_fw_local_ver") == "01.05.0001" && PrefUtils.readString("key_scm_fw_local_ver") == "03.28.0001"
            }
            // The stored path points at the file served for iotm 01.05.0001, and its text is the
            // host's image.
            assertEquals("image of iotm 01.05.0001", File(PrefUtils.readString("key_iotm_fw_file_path")).readText())
            assertEquals("01.05.0001", row(info, R.id.siv_Info_iotm_fw_version).desc)
            // The row's check box is only waited for, since it can appear after the version text.
            waitUntil("the IOTM row ticked") {
                row(info, R.id.siv_Info_iotm_fw_version).findViewById<CheckBox>(com.zentetec.light.common.R.id.cbx_setting_item)!!.visibility == View.VISIBLE
            }
            // This cleanup runs only on success; after a failure, only the host is stopped, in
            // finally.
            service.onUnbind(Intent(app, StrutService::class.java))
            AppDriver.closeAll()
            controller.stop()
        } finally {
            host.stop()
        }
    }

    private companion object {
        const val EMAIL = "sam@example.com"
        const val PASSWORD = "Passw0rd1"
        const val START_ACCOUNT = "com.zentetec.light.action.START_ACCOUNT_ACTIVITY"
    }
}
