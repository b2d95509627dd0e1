/*
 * Opens a URL in a WebView for authorization and returns the code from an OAuth callback. A
 * fragment starts it through startWebAuthForResult, which passes the URL as an extra. Each
 * navigation is checked, and a URL that contains the SmartThings OAuth path and a code parameter
 * ends the flow. The code is sent back as the result intent's data with RESULT_OK, and the
 * activity finishes. The back key and the toolbar's up button step back through the web history
 * before the activity closes. onDestroy clears the WebView's state and the app's cookies.
 */
package com.zentetec.light.account.activity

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
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.zentetec.light.account.R
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.StatusBarUtil
import kotlin.jvm.JvmStatic

private const val TAG = "WebAuthActivity"

/**
 * The same key is written by startWebAuthForResult and read in initViews.
 */
private const val KEY_WEB_AUTH_URL = "web_auth_url"

class WebAuthActivity : AppCompatActivity() {


    private var webView: WebView? = null

    /**
     * Stays null until the callback URL is seen; once it is set, onBackPressed closes the activity
     * without stepping back through history.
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
        //将Toolbar显示到界面
        supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            // 设置返回按钮图标
            val backIcon = resources.getDrawable(R.drawable.common_ic_back_white)
            // mutate gives this icon its own state, so the black tint does not change other users
            // of the same drawable.
            backIcon.mutate()
            backIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN)
            setHomeAsUpIndicator(backIcon)
        }
    }

    private fun initViews() {
        val url = intent.getStringExtra(KEY_WEB_AUTH_URL)
        webView = findViewById(R.id.web_view)
        // The title bar shows the raw URL itself, or nothing when the extra is missing.
        findViewById<TextView>(R.id.tv_web_auth_title).text = url
        initWeb(url)
        // With no URL nothing is loaded, and the page stays blank.
        url?.let { u ->
            LogUtil.d("$TAG initViews url=$u")
            webView?.loadUrl(u)
        }
        // Consumes both the down and the up event of the back key but acts only on down, so one
        // press steps back once or closes the activity.
        webView?.setOnKeyListener { v, keyCode, event ->
            if(event.keyCode == KeyEvent.KEYCODE_BACK){ //表示按返回键
                if (event.action == KeyEvent.ACTION_DOWN) webView?.let {
                    if(it.canGoBack()){  //表示按返回键  webView?.canGoBack()表示是否可以后退
                        webView?.goBack()
                    }else{
                        finish()
                    }
                }
                true
            }else{
                false
            }
        }
    }


    /**
     * 初始化WebView属性
     */
    private fun initWeb(url: String?) {
        val webSettings = webView?.settings
        webSettings?.run {
            defaultTextEncodingName = "utf-8"
        }
        // The match is case-sensitive; any other URL keeps the WebView defaults, under which
        // JavaScript is off.
        if (url?.contains("Google") == true) {
            webSettings?.run {
                javaScriptEnabled = true //表示支持js
                setSupportZoom(true) //设置是否支持变焦
                layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                // 自适应屏幕
                blockNetworkImage = false //不阻止加载网络图片
                javaScriptCanOpenWindowsAutomatically = false //不允许通过JS自动打开新窗口
                loadsImagesAutomatically = true //支持自动加载图片
                userAgentString = "Mozilla/5.0 (Linux; Android 12; SM-G973U1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/100.0.4896.127 Mobile Safari/537.36"
            }
        }
        webView?.run {
            webViewClient = object : WebViewClient() {

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    LogUtil.d("$TAG shouldOverrideUrlLoading url=${request?.url}")
                    val intent: Intent
                    request?.url?.let { requestUri ->
                        val uri = requestUri.toString()
                        // A redirect to the OAuth callback carries the code: the text after
                        // "code=" (5 chars) up to the next parameter, e.g.
                        // "...oauth?code=ab12&state=x" gives "ab12".
                        if (uri.contains("api.smartthings.com/oauth") && uri.contains("code=")) {
                            // When no parameter follows, substringBefore returns all the text
                            // after "code=".
                            code = uri.substring(uri.indexOf("code=") + 5).substringBefore('&')
                            LogUtil.d("$TAG callback code received")
                            intent = Intent()
                            // The code is stored as the intent's data, so the caller reads it from
                            // data in onActivityResult.
                            intent.data = Uri.parse(code)
                            setResult(Activity.RESULT_OK, intent)
                            // finish does not return from this method, so the loading decision
                            // below still runs for the callback URL.
                            this@WebAuthActivity.finish()
                        }
                        // Below Android O the request is cancelled and its url loaded here; from O
                        // on the WebView loads the request itself.
                        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                            if (view != null) {
                                view.loadUrl(uri)
                            }
                            true
                        } else {
                            false
                        }
                    }
                    // A null request or URL lets the WebView load the page normally.
                    return false
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar up arrow follows the same back logic as the system Back button.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        LogUtil.d("$TAG canGoBack= ${webView?.canGoBack()} hasCode=${!code.isNullOrEmpty()}")
        // Without a code, Back goes back one page if it can, otherwise it closes with no result
        // set, so the caller gets RESULT_CANCELED.
        if (code.isNullOrEmpty()) {
            if (webView?.canGoBack() == true) {  //表示按返回键  webView?.canGoBack()表示是否可以后退
                webView?.goBack()
            } else {
                super.onBackPressed()
            }
        } else {
            this.finish()
        }

    }

    //页面销毁的时候，安全删除
    override fun onDestroy() {
        super.onDestroy()
        // Loading is stopped and history, form data and cache are cleared before the reference is
        // dropped.
        if (null != webView) {
            with(webView!!) {
                //停止加载
                stopLoading()
                setOnKeyListener(null)
                clearHistory()
                clearFormData()
                clearCache(true)
            }
            // CookieManager is shared by all WebViews in the app, so this removes cookies for the
            // whole process and not just this page.
            with(CookieManager.getInstance()) {
                setAcceptCookie(true)
                removeSessionCookie()
                removeAllCookie()
            }
        }
        webView = null
    }

    companion object {

        @JvmStatic
        fun startWebAuthForResult(fragment: Fragment, url: String, requestCode: Int) {
            // When the fragment has no context, nothing is started.
            fragment.context?.apply {
               val intent = Intent(fragment.context, WebAuthActivity::class.java)
                intent.putExtra(KEY_WEB_AUTH_URL, url)
                // Started from the fragment, so the result goes to that fragment's
                // onActivityResult with the given requestCode.
                fragment.startActivityForResult(intent, requestCode)
            }
        }

    }
}
