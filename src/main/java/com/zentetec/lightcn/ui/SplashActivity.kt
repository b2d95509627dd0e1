/*
 * Acts as the launch screen: it initialises the AWS mobile client and then routes the user onward.
 * After initialisation succeeds, WacUserManager checks the user. The first consumer opens the
 * strut screen through an implicit action, and the error consumer opens the account screen if an
 * activity resolves that action; each finishes the splash after starting its screen. If
 * initialisation fails, a dialog offers a retry, which reruns initSDK, or a cancel, which closes
 * the splash. A launch that only brings an existing task to the front finishes at once.
 */
package com.zentetec.lightcn.ui

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.zentetec.lightcn.R
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.LogToCloudUtils

import io.reactivex.functions.Consumer

class SplashActivity : AppCompatActivity() {

    /**
     * May run several times, because each retry from the error dialog starts a new initialize call
     * with a fresh callback.
     */
    private fun initSDK() {
        AWSMobileClient.getInstance()
            .initialize(
                baseContext.applicationContext,
                object : Callback<UserStateDetails> {
                    @SuppressLint("CheckResult")
                    override fun onResult(result: UserStateDetails) {
                        LogToCloudUtils.saveLogToFile("AWSMobileClient initialize success, user state=${result.userState}")
                        // The user check starts only after the client reports a user state; that
                        // state is logged and is not used to choose the route.
                        WacUserManager.getInstance().checkUserInfo(
                            Consumer<String> {
                                LogToCloudUtils.saveLogToFile("Splash check user success, fedId=$it")
                                // Calling finish right after starting the next screen removes the
                                // splash from the back stack, so Back does not return to it.
                                startActivity(Intent("com.zentetec.lightcn.action.START_STRUT_ACTIVITY"))
                                finish()
                            },

                            Consumer<Throwable> {
                                LogToCloudUtils.saveLogToFile("Splash check user error: ${it?.message}")
                                // If nothing resolves the account action, neither branch runs and
                                // the splash stays on screen.
                                val packageManager: PackageManager? = this@SplashActivity.packageManager
                                if (packageManager != null) {
                                    val intent = Intent("com.zentetec.lightcn.action.START_ACCOUNT_ACTIVITY")
                                    if (intent.resolveActivity(packageManager) != null) {
                                        startActivity(intent)
                                        finish()
                                    }
                                }
                            }
                        )
                    }

                    override fun onError(e: Exception) {
                        LogToCloudUtils.saveLogToFile("AWSMobileClient initialize error=${e.message}")
                        // The initialise callback is not guaranteed to arrive on the main thread,
                        // so the dialog is built and shown on the UI thread.
                        runOnUiThread {
                            val dialog = AlertDialog.Builder(this@SplashActivity)
                                .create()
                            // Taps outside the dialog do not dismiss it, leaving the buttons as
                            // the way forward.
                            dialog.setCanceledOnTouchOutside(false)
                            dialog.setTitle("Error")
                            dialog.setMessage("APP failed to load data, please check the network and try again.")
                            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Try Again") { dialog, which ->
                                dialog.dismiss()
                                // Retry restarts the whole initialisation, so another failure
                                // shows a new dialog.
                                initSDK()
                            }
                            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel") { dialog, which ->
                                dialog.cancel()
                                finish()
                            }
                            dialog.show()
                        }
                    }
                }
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flags = intent.flags
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT is set when the launch only brings an existing task
        // forward, for example tapping the launcher icon while the app is already running.
        // Finishing here avoids running initialisation again on top of the screens already open.
        if (flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }

        setContentView(R.layout.activity_splash)

        initSDK()
    }

}
