/*
 * Runs the password-reset flow in two steps inside one container. The first step is an email form
 * that calls didClickForgotPassword, which asks AWSMobileClient to start the reset. When a
 * confirmation code is pending, the form is replaced by ResetPasswordFragment, which calls
 * didSetNewPassword with the new password and code. Each request shows a loading indicator that
 * both callbacks dismiss. Dialogs and screen changes are skipped once the activity is finishing.
 */
package com.zentetec.lightcn.account.activity

import android.util.Log
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.amazonaws.mobile.client.results.ForgotPasswordState
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.fragment.forgetpassword.ForgotFragment
import com.zentetec.lightcn.account.fragment.forgetpassword.ResetPasswordFragment
import com.zentetec.lightcn.common.BaseActivity

class ForgotPasswordActivity: BaseActivity() {

    private val TAG = "ForgotPasswordActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_password
    }

    /**
     * Places the email form in the container and leaves the first-step screen without a toolbar
     * back button.
     */
    override fun initViews() {
        setToolbarBackButton(false, false)

        // A ForgotFragment is added only when the container is empty; a restored form is kept.
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_container_forgot_password)
        supportFragmentManager.beginTransaction().also {
            if (fragment == null) {
                it.add(R.id.fl_container_forgot_password, ForgotFragment())
            }
            it.commit()
        }

    }

    /**
     * Callback when user click the forgot password button.
     */
    fun didClickForgotPassword(inputEmail: String) {
        // Blocks input until the callback dismisses the indicator.
        showLoading(null, null, true)

        AWSMobileClient.getInstance().forgotPassword(inputEmail, object: Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult?) {
                dismissLoading()
                Log.d(TAG, "didClickForgotPassword result: ${result?.state}")

                // Only the CONFIRMATION_CODE state moves on to the reset screen; any other result
                // only dismisses the loading indicator.
                if (result?.state == ForgotPasswordState.CONFIRMATION_CODE
                    && !isFinishing) {
                    supportFragmentManager.beginTransaction().apply {
                        replace(R.id.fl_container_forgot_password, ResetPasswordFragment())
                        // Keeps the email form on the back stack, so Back from the reset screen
                        // returns to it.
                        addToBackStack(ResetPasswordFragment::class.java.name)
                        // The callback may arrive after the activity's state was saved, where a
                        // plain commit would throw.
                        commitAllowingStateLoss()
                    }
                }
            }

            // Errors hide the loading indicator, are logged and show a generic message.
            override fun onError(e: Exception?) {
                dismissLoading()
                Log.d(TAG, "didClickForgotPassword onError: ${e?.message}")
                if (!isFinishing) {
                    showMsgDialog(getString(R.string.com_zentetec)
                        , getString(R.string.acc_sign_in_common_error),
                        { dialog, _ -> dialog.dismiss() },
                        null)
                }
            }
        })
    }

    /**
     * Completes the reset by sending the new password together with the emailed code. On success
     * the activity finishes.
     */
    fun didSetNewPassword(password: String, code: String) {
        showLoading(null, null, true)

        AWSMobileClient.getInstance().confirmForgotPassword(password, code, object: Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult?) {
                dismissLoading()
                Log.d(TAG, "didSetNewPassword result: ${result?.state}")

                // Any state other than DONE leaves the user on the reset screen with no message.
                if (!isFinishing && result?.state == ForgotPasswordState.DONE) {
                    toastMsg(getString(R.string.acc_msg_update_password_success))
                    finish()
                }
            }

            override fun onError(e: Exception?) {
                dismissLoading()
                Log.d(TAG, "didSetNewPassword onError: ${e?.message}")
                val errorC = getString(R.string.acc_sign_in_common_error)
                var errorMsg: String = errorC
                // A wrong code and too many attempts get their own messages. Every other error
                // keeps the generic text.
                when(e) {
                    is CodeMismatchException -> {
                        errorMsg = getString(R.string.acc_verification_code_error)
                    }
                    is LimitExceededException -> {
                        errorMsg = getString(R.string.acc_times_limit_error)
                    }
                }
                if (!isFinishing) {
                    showMsgDialog(getString(R.string.com_zentetec)
                        , errorMsg,
                        { dialog, _ -> dialog.dismiss() },
                        null)
                }
            }
        })
    }
}
