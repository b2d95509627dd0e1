/*
 * Tests sign-in with Google or Facebook through WebAuthActivity. Each test launches to the
 * LoginFragment, taps the provider's tile, and builds WebAuthActivity from the intent the login
 * screen started for a result. Cloud then issues a code as if the user had signed in on the page,
 * and a redirect carrying that code is handed to the WebView's client. The web screen's result
 * goes back to the login screen, which trades the code for tokens and signs in. HostedSignIn is
 * started in setUp, and it is stopped in tearDown together with the held port.
 */
package com.zentetec.light.account

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.amazonaws.mobile.client.AWSMobileClient
import com.zentetec.light.AppDriver
import com.zentetec.light.Steps.dialogText
import com.zentetec.light.Steps.nextAction
import com.zentetec.light.Steps.shown
import com.zentetec.light.Steps.tap
import com.zentetec.light.Steps.waitUntil
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.account.activity.WebAuthActivity
import com.zentetec.light.account.fragment.login.LoginFragment
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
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
import standin.Cloud
import standin.HostedSignIn

/**
 * Sign in with Google or Facebook on the hosted page (WebAuthActivity), whose redirect code
 * the app trades for tokens at the token endpoint, then signs in to the cloud with them.
 */
@RunWith(RobolectricTestRunner::class)
class HostedSignInTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosted: HostedSignIn
    /** A loopback port this test holds without listening on it, so that nothing answers there. */
    private val closedPort = Socket().apply { bind(InetSocketAddress(InetAddress.getLoopbackAddress(), 0)) }

    @Before
    fun setUp() {
        Cloud.reset()
        // HostedSignIn is started before the HTTP clients are pointed at closedPort.
        hosted = HostedSignIn.start()
        // The HTTP clients are built anew, on this network.
        ApiFactory.setTargetBaseIp("127.0.0.1:${closedPort.localPort}")
    }

    @After
    fun tearDown() {
        AppDriver.closeAll()
        // Stopped only after the screens that might still call it are closed.
        hosted.stop()
        closedPort.close()
        AWSMobileClient.getInstance().signOut()
    }

    /** The user picks [idp] on the sign-in tab and signs in there; the page redirects with a code. */
    private fun signInOnTheHostedPage(tile: Int, idp: String, email: String): AccountActivity {
        val login = AppDriver.launch() as AccountActivity
        shown<LoginFragment>(login, R.id.fl_account_container)
        tap(login, tile)
        // The tile starts WebAuthActivity for a result.
        val forResult = shadowOf(login).nextStartedActivityForResult
        // Reading nextStartedActivity also takes this intent off the queue, so nextAction later
        // sees only the home screen's start.
        assertEquals(forResult.intent, shadowOf(login).nextStartedActivity)
        val web = Robolectric.buildActivity(WebAuthActivity::class.java, forResult.intent).setup().get()
        val webView = web.findViewById<WebView>(R.id.web_view)!!
        // The loaded page must name the chosen provider in its identity_provider parameter.
        assertTrue(shadowOf(webView).lastLoadedUrl, shadowOf(webView).lastLoadedUrl.contains("identity_provider=$idp"))

        // The code the page would put in its redirect for this user.
        val code = Cloud.get().hostedSignIn(idp, email, "Amy Pond")
        // Calling the client directly stands for the page redirecting to the callback address;
        // WebAuthActivity reads the code from it and finishes.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView,
            redirect("https://api.smartthings.com/oauth/callback?code=$code"))

        assertTrue(web.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(web).resultCode)
        // Hands the web screen's result to the login screen's activity-result handling.
        shadowOf(login).receiveResult(forResult.intent, shadowOf(web).resultCode, shadowOf(web).resultIntent)
        return login
    }

    /**
     * A main-frame GET redirect with no gesture or headers, as a page's redirect would arrive.
     */
    private fun redirect(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = true
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun signInWithGoogle() {
        val login = signInOnTheHostedPage(R.id.tv_google_sign_in, "Google", "amy@example.com")

        assertEquals(AccountJobsTest.START_STRUT, nextAction(login))
        assertEquals("amy@example.com", WacUserManager.getInstance().email)
        assertTrue(AWSMobileClient.getInstance().isSignedIn)
    }

    @Test
    fun facebookAccountWithoutEmailIsRefused() {
        // An empty email stands for a Facebook account that has no email address.
        val login = signInOnTheHostedPage(R.id.tv_login_facebook, "Facebook", "")

        waitUntil("the no-email dialog") { dialogText().contains(app.getString(R.string.acc_title_facebook_not_link_email)) }
        // Neither a home screen nor a session may follow the refusal.
        assertNull(shadowOf(login).peekNextStartedActivity())
        assertFalse(AWSMobileClient.getInstance().isSignedIn)
    }
}
