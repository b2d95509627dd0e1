/*
 * Drives the account screens end to end in Robolectric: the app is launched through AppDriver, the
 * user's actions go through Steps, and Cloud holds the accounts the app signs in against. Each
 * test starts after Cloud.reset and ends with every opened activity closed and the AWSMobileClient
 * signed out, so no screen or session carries into the next test. The helpers build the common
 * paths: signUpInCloud creates the account directly, openSignIn follows the launch to the
 * LoginFragment, and openResetForm walks from the forgotten-password link to the
 * ResetPasswordFragment. Each outcome is judged by the action of the next started activity, a
 * toast or dialog text, and the signed-in state.
 */
package com.zentetec.light.account

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.hardware.fingerprint.FingerprintManager
import android.widget.Switch
import com.amazonaws.mobile.client.AWSMobileClient
import com.google.android.material.tabs.TabLayout
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.shown
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.toast
import com.zentetec.light.Steps.type
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.account.activity.ForgotPasswordActivity
import com.zentetec.light.account.fragment.forgetpassword.ResetPasswordFragment
import com.zentetec.light.account.fragment.login.LoginFragment
import com.zentetec.light.account.fragment.signUp.SignUpFragment
import com.zentetec.light.common.manager.WacUserManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import standin.Cloud
import java.util.Locale

/**
 * Launch, sign in (password, fingerprint), sign up, reset the password, sign
 * out, from the screens the user opens, against the stand-in cloud.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        Cloud.reset()
    }

    @After
    fun tearDown() {
        // Screens are destroyed before the sign-out, so their pollers stop first; the sign-out
        // lets the next test's launch reach the sign-in screen, which openSignIn asserts.
        AppDriver.closeAll()
        AWSMobileClient.getInstance().signOut()
    }

    private fun signUpInCloud() {
        // Creates the account in Cloud directly, not through the sign-up screen, so the sign-in
        // tests begin with a known account.
        Cloud.get().signUp(EMAIL, PASSWORD, mapOf("email" to EMAIL, "given_name" to "Amy"))
    }

    /** Launches the app signed out: the splash hands over to the sign-in tab. */
    private fun openSignIn(): AccountActivity {
        val screen = AppDriver.launch()
        // The message names the screen actually reached, for example the home screen when a
        // session was kept.
        assertTrue("reached $screen", screen is AccountActivity)
        // Waits until the LoginFragment is in the container, because the splash and the tab switch
        // finish on later looper passes.
        shown<LoginFragment>(screen as AccountActivity, R.id.fl_account_container)
        return screen
    }

    private fun signIn(screen: Activity, email: String, password: String) {
        type(screen, R.id.et_login_email, email)
        type(screen, R.id.et_login_password, password)
        // tap sleeps 510 ms before clicking, so this click is not dropped as a double tap.
        tap(screen, R.id.bt_login)
    }

    @Test
    fun launchSignedOutOpensSignIn() {
        val screen = openSignIn()

        assertEquals(app.getString(R.string.acc_sign_in),
            screen.findViewById<TabLayout>(R.id.account_tab_layout)!!.getTabAt(0)!!.text)
    }

    @Test
    fun launchWithKeptSessionGoesHome() {
        signUpInCloud()
        signIn(openSignIn(), EMAIL, PASSWORD)
        // Sign-in finishes on background work, so the test waits for the session before it
        // launches again.
        waitUntil("signed in") { AWSMobileClient.getInstance().isSignedIn }

        // The launch intent is started without follow, so the splash's next started activity is
        // left on the queue for nextAction to read.
        val splash = AppDriver.start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

        assertEquals(START_STRUT, nextAction(splash))
    }

    @Test
    fun signInWithEmailAndPasswordGoesHome() {
        signUpInCloud()
        val screen = openSignIn()

        // Spaces and capitals are typed here, while EMAIL is what must be stored, so the app has
        // to trim and lowercase the address before it signs in.
        signIn(screen, "  Amy@Example.com ", PASSWORD)

        assertEquals(START_STRUT, nextAction(screen))
        assertEquals(EMAIL, WacUserManager.getInstance().email)
        assertTrue(AWSMobileClient.getInstance().isSignedIn)
    }

    @Test
    fun signInWithACapitalIOnATurkishPhone() {
        Cloud.get().signUp("ian@example.com", PASSWORD, mapOf("email" to "ian@example.com"))
        val screen = openSignIn()
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            signIn(screen, "Ian@example.com", PASSWORD)

            assertEquals(START_STRUT, nextAction(screen))
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun emptyEmailIsRefused() {
        val screen = openSignIn()

        signIn(screen, "", PASSWORD)

        assertEquals(app.getString(R.string.acc_email_can_not_be_empty), toast())
        // The empty field is refused before any screen is started, and the test checks right after
        // the tap, without waiting.
        assertNull(shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun wrongPasswordIsRefused() {
        signUpInCloud()
        val screen = openSignIn()

        signIn(screen, EMAIL, "Wrong1pass")

        // The error dialog appears only after the cloud answers, so it is polled for, not read at
        // once.
        waitUntil("the error dialog") { dialogText().contains(app.getString(R.string.acc_incorrect_password)) }
        assertNull(shadowOf(screen).peekNextStartedActivity())
        assertFalse(AWSMobileClient.getInstance().isSignedIn)
    }

    @Test
    fun fingerprintSignsInWithTheKeptAccount() {
        signUpInCloud()
        val first = openSignIn()
        // Keep login is switched on before the sign-in; the fingerprint button later signs in with
        // the account kept this way.
        tap(first.findViewById<Switch>(R.id.switch_keep_login)!!)
        signIn(first, EMAIL, PASSWORD)
        assertEquals(START_STRUT, nextAction(first))
        // Only the cloud session ends here; what the app kept for the fingerprint sign-in is left
        // in place.
        AWSMobileClient.getInstance().signOut()
        val fingerprints = app.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        val fingerprintShadow = Shadow.extract<ShadowFingerprintManager>(fingerprints)
        // The hardware, one enrolled fingerprint and a secure keyguard are set so that the app can
        // offer the fingerprint sign-in.
        fingerprintShadow.setIsHardwareDetected(true)
        fingerprintShadow.setDefaultFingerprints(1)
        shadowOf(app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).setIsKeyguardSecure(true)

        // The account screen is started by its action, as after a sign-out, and not through the
        // launcher.
        val screen = AppDriver.start(Intent(START_ACCOUNT).setPackage(app.packageName))
        shown<LoginFragment>(screen as AccountActivity, R.id.fl_account_container)
        tap(screen, R.id.bt_login_print)
        // Completes the authentication the tap began, delivering success to the app's callback.
        fingerprintShadow.authenticationSucceeds()

        assertEquals(START_STRUT, nextAction(screen))
        assertEquals(EMAIL, WacUserManager.getInstance().email)
    }

    @Test
    fun signUpThenSignsIn() {
        val screen = openSignIn()
        // Tab 1 is sign up; tab 0, asserted above, is sign in.
        screen.findViewById<TabLayout>(R.id.account_tab_layout)!!.getTabAt(1)!!.select()
        shown<SignUpFragment>(screen, R.id.fl_account_container)

        type(screen, R.id.et_signUp_name, "Amy")
        type(screen, R.id.et_signUp_email, EMAIL)
        type(screen, R.id.et_signUp_password, PASSWORD)
        tap(screen, R.id.btn_sign_up)

        assertEquals(START_STRUT, nextAction(screen))
        assertEquals(EMAIL, WacUserManager.getInstance().email)
    }

    @Test
    fun signUpWithACapitalIOnATurkishPhone() {
        val screen = openSignIn()
        screen.findViewById<TabLayout>(R.id.account_tab_layout)!!.getTabAt(1)!!.select()
        shown<SignUpFragment>(screen, R.id.fl_account_container)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("tr", "TR"))
        try {
            type(screen, R.id.et_signUp_name, "Ian")
            type(screen, R.id.et_signUp_email, "Ian@example.com")
            type(screen, R.id.et_signUp_password, PASSWORD)
            tap(screen, R.id.btn_sign_up)

            assertEquals(START_STRUT, nextAction(screen))
            // The stored email is lowercase although "Ian" was typed under the Turkish locale.
            assertEquals("ian@example.com", WacUserManager.getInstance().email)
        } finally {
            Locale.setDefault(locale)
        }
    }

    @Test
    fun theSignUpTabStaysWhenTheScreenTurns() {
        // Built directly so that its controller can be recreated below.
        val screen = Robolectric.buildActivity(AccountActivity::class.java, Intent(START_ACCOUNT).setPackage(app.packageName)).setup()
        screen.get().findViewById<TabLayout>(R.id.account_tab_layout)!!.getTabAt(1)!!.select()
        shown<SignUpFragment>(screen.get(), R.id.fl_account_container)

        // Destroys the activity and rebuilds it from its saved state, as a screen rotation does.
        screen.recreate()
        AppDriver.idle()

        assertEquals(1, screen.get().findViewById<TabLayout>(R.id.account_tab_layout)!!.selectedTabPosition)
        // The sign-up fragment, found by the activity's own tag, must be shown again, not only the
        // tab selected.
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag(AccountActivity.TAG_FRAGMENT_SIGNUP)!!.isVisible)
    }

    @Test
    fun signUpRefusesAWeakPassword() {
        val screen = openSignIn()
        screen.findViewById<TabLayout>(R.id.account_tab_layout)!!.getTabAt(1)!!.select()
        shown<SignUpFragment>(screen, R.id.fl_account_container)

        type(screen, R.id.et_signUp_name, "Amy")
        type(screen, R.id.et_signUp_email, EMAIL)
        // All lowercase and without a digit, unlike PASSWORD.
        type(screen, R.id.et_signUp_password, "password")
        tap(screen, R.id.btn_sign_up)

        // Checked straight after the tap, with no wait, so the refusal must come before any cloud
        // call; the dialog text is the failure message.
        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.acc_password_format)))
    }

    /** From the sign-in tab to the reset form, with the code the mail would carry. */
    private fun openResetForm(): ForgotPasswordActivity {
        signUpInCloud()
        val login = openSignIn()
        tap(login, R.id.tv_forgot_password)
        // Takes the forgotten-password screen off the login's queue and starts it.
        val forgot = AppDriver.start(shadowOf(login).nextStartedActivity) as ForgotPasswordActivity
        type(forgot, R.id.forgot_email_textfield, EMAIL)
        tap(forgot, R.id.forgot_submit)
        // The reset form appears only once the submit for EMAIL has gone through.
        shown<ResetPasswordFragment>(forgot, R.id.fl_container_forgot_password)
        return forgot
    }

    @Test
    fun resetForgottenPassword() {
        val forgot = openResetForm()

        // The code Cloud issued for EMAIL, the one the mail would carry.
        type(forgot, R.id.update_code_textview, Cloud.get().resetCode(EMAIL))
        type(forgot, R.id.update_password_textview, NEW_PASSWORD)
        tap(forgot, R.id.update_submit_button)

        assertTrue(forgot.isFinishing)
        assertEquals(app.getString(R.string.acc_msg_update_password_success), toast())
        // The new password is tried directly in Cloud.
        Cloud.get().signIn(EMAIL, NEW_PASSWORD)
    }

    @Test
    fun resetForAnEmailWithNoAccountSaysSo() {
        // signUpInCloud is not called, so no account exists for EMAIL.
        val login = openSignIn()
        tap(login, R.id.tv_forgot_password)
        val forgot = AppDriver.start(shadowOf(login).nextStartedActivity) as ForgotPasswordActivity
        type(forgot, R.id.forgot_email_textfield, EMAIL)
        tap(forgot, R.id.forgot_submit)

        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.acc_sign_in_common_error)))
    }

    @Test
    fun resetWithAWrongCodeIsRefused() {
        val forgot = openResetForm()
        val code = Cloud.get().resetCode(EMAIL)

        // Any six digits unlike the issued code: "000000", or "111111" when the issued code is
        // "000000".
        type(forgot, R.id.update_code_textview, if (code == "000000") "111111" else "000000")
        type(forgot, R.id.update_password_textview, NEW_PASSWORD)
        tap(forgot, R.id.update_submit_button)

        assertTrue(dialogText(), dialogText().contains(app.getString(R.string.acc_verification_code_error)))
        assertFalse(forgot.isFinishing)
        // The old password must still work in Cloud after the refused reset.
        Cloud.get().signIn(EMAIL, PASSWORD)
    }

    companion object {
        /**
         * Lowercase, as the app stores addresses; the sign-in tests type other forms of it.
         */
        const val EMAIL = "amy@example.com"
        const val PASSWORD = "Passw0rd1"
        const val NEW_PASSWORD = "N3wPassword"
        /**
         * Actions of the intents that open the home screen and the account screen; nextAction is
         * compared with them.
         */
        const val START_STRUT = "com.zentetec.light.action.START_STRUT_ACTIVITY"
        const val START_ACCOUNT = "com.zentetec.light.action.START_ACCOUNT_ACTIVITY"
    }
}
