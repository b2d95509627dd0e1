package com.zentetec.light.account

import android.view.View
import android.widget.TextView
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.type
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.common.dialog.MsgDialogFragment
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.strut.HomeWorld
import com.zentetec.light.strut.activity.StrutMainActivity
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.Cloud

/**
 * Sign out from the main screen's drawer, the way back to sign-in when the session ends, and
 * another account signing in after it.
 */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    private lateinit var world: HomeWorld

    @Before
    fun setUp() {
        // The app's user manager is up before the sign-in, as after launch.
        WacUserManager.getInstance()
        world = HomeWorld()
    }

    @After
    fun tearDown() {
        world.close()
    }

    /**
     * Confirms the main screen's dialog once it says [text]: the account screen is started and the
     * main screen finishes.
     */
    private fun confirmAndExpectSignIn(main: StrutMainActivity, text: String, seconds: Long = 60) {
        fun dialog() = main.supportFragmentManager.fragments.filterIsInstance<MsgDialogFragment>()
            .map { it.dialog!! }.lastOrNull { AppDriver.texts(it.window!!.decorView).contains(text) }
        waitUntil("\"$text\" on the main screen", seconds) { dialog() != null }
        dialog()!!.findViewById<View>(android.R.id.button1)!!.performClick()

        assertEquals(AccountJobsTest.START_ACCOUNT, nextAction(main))
        assertTrue(main.isFinishing)
        assertFalse(AWSMobileClient.getInstance().isSignedIn)
        assertTrue(AppDriver.launch() is AccountActivity)
    }

    /** Signs in on the sign-in screen that launching the app opens. */
    private fun signIn(email: String) {
        val screen = AppDriver.launch()
        type(screen, R.id.et_login_email, email)
        type(screen, R.id.et_login_password, HomeWorld.PASSWORD)
        tap(screen, R.id.bt_login)
        assertEquals(AccountJobsTest.START_STRUT, nextAction(screen))
    }

    @Test
    fun signOutFromTheDrawer() {
        val main = world.openHome()
        assertEquals(HomeWorld.EMAIL, main.findViewById<TextView>(R.id.tv_right_drawer_email)!!.text.toString())
        tap(main, R.id.tv_right_drawer_layout_sign_out)
        confirmAndExpectSignIn(main, world.app.getString(R.string.com_tip_sign_out))
    }

    @Test
    fun anEndedSessionLeadsBackToSignIn() {
        val main = world.openHome()
        // A month goes by: the sign-in can no longer be renewed, which the main screen's next
        // poll of the cloud (every 30 s) finds.
        Cloud.get().passTime(31L * 24 * 3600)
        confirmAndExpectSignIn(main, world.app.getString(R.string.login_expired_tip), seconds = 120)
    }

    // The rule of a change of account: what the phone held for the last one goes, and each user's
    // own local data (here the controller last shown) stays.
    @Test
    fun anotherAccountEmptiesAllButTheLocalData() {
        Cloud.get().signUp(OTHER, HomeWorld.PASSWORD, mapOf("email" to OTHER))
        WacUserManager.getInstance().signOut()
        signIn(HomeWorld.EMAIL)
        val owner = WacUserManager.getInstance().userId!!
        val main = world.openHome()
        tap(main, R.id.tv_right_drawer_layout_sign_out)
        confirmAndExpectSignIn(main, world.app.getString(R.string.com_tip_sign_out))

        signIn(OTHER)

        val realm = Realm.getDefaultInstance()
        assertTrue(realm.where(FixtureObject::class.java).findAll().isEmpty())
        assertTrue(realm.where(GroupObject::class.java).findAll().isEmpty())
        assertTrue(realm.where(DeviceObject::class.java).findAll().isEmpty())
        assertEquals(world.controller.device()["staMac"].asString, LocalDataDbUtils.getLocalData(owner)!!.currentMac)
    }

    companion object {
        const val OTHER = "rory@example.com"
    }
}
