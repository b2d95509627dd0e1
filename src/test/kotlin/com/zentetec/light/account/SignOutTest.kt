package com.zentetec.light.account

import android.widget.TextView
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.shown
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.type
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.account.fragment.login.LoginFragment
import com.zentetec.light.common.BaseActivity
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
import org.robolectric.shadows.ShadowDialog
import standin.Cloud

/** Job 8: sign out from the main screen's drawer. */
@RunWith(RobolectricTestRunner::class)
class SignOutTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The main screen's layout, which carries the right drawer with "Sign out". */
    class MainScreen : BaseActivity() {
        override fun getLayoutId() = R.layout.activity_main_strut
        override fun initViews() {}
    }

    @Before
    fun setUp() {
        Cloud.reset()
        Cloud.get().signUp(AccountJobsTest.EMAIL, AccountJobsTest.PASSWORD, mapOf("email" to AccountJobsTest.EMAIL))
        val screen = AppDriver.launch() as AccountActivity
        shown<LoginFragment>(screen, R.id.fl_account_container)
        type(screen, R.id.et_login_email, AccountJobsTest.EMAIL)
        type(screen, R.id.et_login_password, AccountJobsTest.PASSWORD)
        tap(screen, R.id.bt_login)
        assertEquals(AccountJobsTest.START_STRUT, nextAction(screen))
    }

    @After
    fun tearDown() {
        AWSMobileClient.getInstance().signOut()
    }

    @Test
    fun signOutFromTheDrawer() {
        val main = Robolectric.buildActivity(MainScreen::class.java).setup().get()
        assertEquals(AccountJobsTest.EMAIL, main.findViewById<TextView>(R.id.tv_right_drawer_email)!!.text.toString())

        tap(main, R.id.tv_right_drawer_layout_sign_out)
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.com_tip_sign_out)))
        ShadowDialog.getLatestDialog().findViewById<android.view.View>(android.R.id.button1)!!.performClick()

        assertEquals(AccountJobsTest.START_ACCOUNT, nextAction(main))
        assertTrue(main.isFinishing)
        assertFalse(AWSMobileClient.getInstance().isSignedIn)
        assertTrue(AppDriver.launch() is AccountActivity)
    }
}
