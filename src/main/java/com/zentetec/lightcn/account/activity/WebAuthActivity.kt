/*
 * Shows a login page in a WebView and waits for a redirect whose URL carries "code=". It returns
 * that value to the calling fragment as the result Intent's data. startWebAuthForResult starts it
 * with the URL as an extra; onCreate reads that extra, configures the WebView and loads it. The
 * WebViewClient watches navigations, stores the captured code, sets RESULT_OK and finishes. Back
 * first walks the WebView history, unless a code was already captured. onDestroy clears the page
 * history, cache and all cookies.
 */
package com.zentetec.lightcn.account.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.Toolbar
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.StatusBarUtil

private const val TAG = "WebAuthActivity"
/**
 * Same value as the companion's key, which the starter uses to put the URL.
 */
private const val KEY_WEB_AUTH_URL = "web_auth_url"

class WebAuthActivity : AppCompatActivity() {

    /**
     * Null after onDestroy, which is why every use goes through a safe call.
     */
    private var webView: WebView? = null

    /**
     * Non-empty once a callback code was captured; onBackPressed then finishes instead of
     * navigating back.
     */
    private var code: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_auth)
        StatusBarUtil.setStatusTextColor(true, this)
        initToolbar()
        initViews()
    }

    private fun initToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_web_auth))
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
            // mutate() keeps the black tint from changing the shared drawable used elsewhere.
            val upArrow = resources.getDrawable(R.drawable.common_ic_back_white)
            upArrow.mutate()
            upArrow.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            actionBar.setHomeAsUpIndicator(upArrow)
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initViews() {
        // May be null if the activity was not started through startWebAuthForResult; the title
        // then shows nothing and no page loads.
        val url = intent.getStringExtra(KEY_WEB_AUTH_URL)

        webView = findViewById<WebView>(R.id.web_view)

        val titleTv = findViewById<TextView>(R.id.tv_web_auth_title)

        titleTv.text = url

        initWeb(url)

        if (url != null) {
            LogUtil.d("WebAuthActivity initViews url=${url}")
            webView?.loadUrl(url)
        }

        // Back on key-down goes back in the page history, or finishes when there is none. Back key
        // events are always consumed; other keys are passed on.
        webView?.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK) {
                if (webView != null && keyEvent.action == KeyEvent.ACTION_DOWN) {
                    if (webView?.canGoBack() == true) {
                        webView?.goBack()
                    } else {
                        finish()
                    }
                }
                true
            } else false
        }
    }

    private fun initWeb(url: String?) {
        val webSettings = webView?.settings
        webSettings?.defaultTextEncodingName = "utf-8"

        // While we open google link, need to set config for there support
        if (url?.contains("Google") == true) {
            // A fixed mobile browser user agent replaces the WebView default, together with script
            // and image settings.
            webSettings?.run {
                javaScriptEnabled = true
                setSupportZoom(true)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                blockNetworkImage = false
                javaScriptCanOpenWindowsAutomatically = false
                loadsImagesAutomatically = true
                userAgentString =
                    "Mozilla/5.0 (Linux; Android 12; SM-G973U1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Mobile Safari/537.36"
            }
        }

        webView?.webViewClient = object : WebViewClient() {
            // This overload only exists from API 24, so older devices do not reach this
            // interception.
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                LogUtil.d("WebAuthActivity shouldOverrideUrlLoading url=${request?.url}")
                val uri = request?.url ?: return false
                val s = uri.toString()
                // 判断是api.smartthings.com/oauth，是就拦截
                if (s.contains("api.smartthings.com/oauth") && s.contains("code=")) {
                    val beginIndex = s.indexOf("code=")
                    val code = s.substring(beginIndex + "code=".length).substringBefore('&')
                    this@WebAuthActivity.code = code
                    LogUtil.d("WebAuthActivity callback code received")
                    val intent = Intent()
                    // The raw code is passed as the Intent's data URI, which the caller reads in
                    // onActivityResult.
                    intent.data = Uri.parse(code)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
                // 加载地址，小于android 8.0的才重定向，高于8.0的就不管了
                return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    if (view != null) {
                        view.loadUrl(s)
                    }
                    true
                } else {
                    false
                }
            }
        }
    }

    /**
     * The toolbar up arrow follows the same path as the system Back button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * With a code captured, Back finishes without walking history; setResult was already called
     * before that first finish.
     */
    override fun onBackPressed() {
        LogUtil.d("WebAuthActivity canGoBack= ${webView?.canGoBack()} hasCode=${!code.isNullOrEmpty()}")
        if (code.isNullOrEmpty()) {
            if (webView?.canGoBack() == true) {
                webView?.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView?.run {
            stopLoading()
            setOnKeyListener(null)
            clearHistory()
            clearFormData()
            clearCache(true)
            // This clears cookies for every WebView in the app, so each login here starts without
            // an earlier session.
            CookieManager.getInstance().run {
                setAcceptCookie(true)
                removeSessionCookie()
                removeAllCookie()
            }
        }
        webView = null
    }

    companion object {
        private const val KEY_WEB_AUTH_URL = "web_auth_url"

        @JvmStatic
        fun startWebAuthForResult(fragment: Fragment, url: String, requestCode: Int) {
            if (fragment.context == null) {
                return
            }
            val intent = Intent(fragment.context, WebAuthActivity::class.java)
            intent.putExtra(KEY_WEB_AUTH_URL, url)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
