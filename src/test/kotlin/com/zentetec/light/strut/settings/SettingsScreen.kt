package com.zentetec.light.strut.settings

import android.content.Intent
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.activity.SettingsActivity2
import io.realm.Realm
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ControllerStandIn

/**
 * The settings screens as the user reaches them: the controller the home screen picked (stored in
 * Realm, held by BrainManager and reached over the LAN at the stand-in's address), then the
 * drawer's Settings entry.
 */
object SettingsScreen {

    const val START_SETTINGS = "com.zentetec.light.action.START_SETTINGS"

    /**
     * The controller as the home screen leaves it after picking the stand-in on the LAN, kept on
     * the phone as the add-controller naming page keeps it (its info read at its address).
     */
    fun pickController(controller: ControllerStandIn) {
        val info = controller.device()
        var kept = false
        ConfigNetDataRepository().getDeviceInfo(controller.address(), { kept = true }, { throw AssertionError(it) })
        Steps.waitUntil("the controller kept on the phone") { kept }
        val realm = Realm.getDefaultInstance()
        BrainManager.clear()
        BrainManager.deviceObject = realm.where(DeviceObject::class.java).equalTo("staMac", info["staMac"].asString).findFirst()
        BrainManager.localControl = true
        BrainManager.saveNewIp(controller.address())
    }

    const val START_STRUT = "com.zentetec.light.action.START_STRUT_ACTIVITY"

    /** A user of the stand-in cloud signs in on the app's sign-in screen (test users are in the "test" group). */
    fun signIn(email: String, password: String, testUser: Boolean = false) {
        standin.Cloud.get().signUp(email, password, mapOf("email" to email, "given_name" to "Sam"))
        if (testUser) standin.Cloud.get().addToGroup(email, "test")
        val screen = AppDriver.launch()
        Steps.shown<com.zentetec.light.account.fragment.login.LoginFragment>(
            screen as FragmentActivity, com.zentetec.light.R.id.fl_account_container)
        Steps.type(screen, com.zentetec.light.R.id.et_login_email, email)
        Steps.type(screen, com.zentetec.light.R.id.et_login_password, password)
        Steps.tap(screen, com.zentetec.light.R.id.bt_login)
        check(Steps.nextAction(screen) == START_STRUT)
    }

    /** Settings, opened from the drawer. */
    fun open(): SettingsActivity2 {
        val intent = Intent(START_SETTINGS).setPackage(RuntimeEnvironment.getApplication().packageName)
        return AppDriver.start(intent) as SettingsActivity2
    }

    /** The screen SettingsActivity (the sub-screen host) that [from] started, once it is up. */
    fun follow(from: android.app.Activity): SettingsActivity {
        Steps.waitUntil("a settings screen started") { shadowOf(from).peekNextStartedActivity() != null }
        return AppDriver.start(shadowOf(from).nextStartedActivity) as SettingsActivity
    }

    inline fun <reified T : Fragment> shownIn2(activity: SettingsActivity2): T =
        Steps.shown(activity, R.id.fl_settings_container)

    inline fun <reified T : Fragment> shownIn(activity: SettingsActivity): T =
        Steps.shown(activity, R.id.fl_fragment_settings_container)

    fun row(fragment: Fragment, id: Int): SettingItemView = fragment.requireView().findViewById<SettingItemView>(id)!!

    fun tapRow(fragment: Fragment, id: Int) = Steps.tap(row(fragment, id))

    /** A tap on the row's description, the target of rows that act on it. */
    fun tapDesc(fragment: Fragment, id: Int) =
        Steps.tap(row(fragment, id).findViewById<View>(com.zentetec.light.common.R.id.tv_setting_item_desc)!!)

    fun tapButton(fragment: Fragment, id: Int) = Steps.tap(fragment.requireView().findViewById<Button>(id)!!)
}
