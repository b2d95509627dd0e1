/*
 * Splash screen that initializes the AWS mobile client and then routes the user by their login
 * state. After a successful initialize, WacUserManager checks the user: success opens the strut
 * screen and finishes the splash, and failure opens the account screen when that action resolves.
 * On an initialize error, a dialog that ignores outside touches offers Try Again, which runs
 * initSDK again, or Cancel, which closes the splash.
 */
package com.zentetec.light.ui

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.UserStateDetails
import com.zentetec.light.R
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

import io.reactivex.functions.Consumer

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When this launch only brought an existing task to the front, the new splash finishes at
        // once so initialization does not run a second time.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
            return
        }
        setContentView(R.layout.activity_splash)
        initSDK()
    }

    /**
     * Init SDK
     */
    private fun initSDK() {
        AWSMobileClient.getInstance().initialize(baseContext.applicationContext, object : Callback<UserStateDetails> {
            override fun onResult(result: UserStateDetails) {
                LogToCloudUtils.saveLogToFile("AWSMobileClient initialize success, user state=" + result.userState)
                // The first consumer receives fedId when the check succeeds; the second receives
                // the error when it fails.
                WacUserManager.getInstance().checkUserInfo(Consumer<String> { fedId ->
                    LogToCloudUtils.saveLogToFile("Splash check user success, fedId=$fedId")
                    val startIntent = Intent("com.zentetec.light.action.START_STRUT_ACTIVITY")
                    startIntent.setPackage(BaseApplication.getContext().packageName)
                    startIntent.setPackage(BaseApplication.getContext().packageName)
                    startActivity(startIntent)
                    finish()
                }, Consumer{ e ->
                    LogToCloudUtils.saveLogToFile("Splash check user error: ${e?.message}")
                    packageManager?.let {
                        val startAccountIntent =
                            Intent("com.zentetec.light.action.START_ACCOUNT_ACTIVITY")
                        // The account screen is started only if the action resolves; otherwise the
                        // splash stays open with no further step.
                        if (startAccountIntent.resolveActivity(it) != null) {
                            startAccountIntent.setPackage(BaseApplication.getContext().packageName)
                            startActivity(startAccountIntent)
                            finish()
                        }
                    }
                })
            }
            override fun onError(e: Exception) {
                LogToCloudUtils.saveLogToFile("AWSMobileClient initialize error=" + e.message)
                // The callback may arrive off the main thread, so the dialog is built and shown on
                // the UI thread.
                runOnUiThread {
                    val alertDialog = AlertDialog.Builder(this@SplashActivity).create()
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.setTitle("Error")
                    alertDialog.setMessage("APP failed to load data, please check the network and try again.")
                    alertDialog.setButton(
                        AlertDialog.BUTTON_POSITIVE,
                        "Try Again"
                    ) { dialog, _ ->
                        dialog.dismiss()
                        // Retry repeats the whole sequence: initialize, user check and routing.
                        initSDK()
                    }
                    alertDialog.setButton(
                        AlertDialog.BUTTON_NEGATIVE,
                        "Cancel"
                    ) { dialog, _ ->
                        dialog.cancel()
                        // Cancel closes the splash without starting any other screen.
                        finish()
                    }
                    alertDialog.show()
                }
            }
        })
    }

}
