/*
 * Runs the password reset in two steps inside one container. The email form fragment is shown
 * first. didClickForgotPassword sends the email through AWSMobileClient.forgotPassword, and a
 * CONFIRMATION_CODE state swaps in the reset fragment on the back stack. didSetNewPassword then
 * sends the new password and code, and a DONE state shows a toast and closes the activity. Each
 * request shows a loading view that both of its callbacks dismiss. Each error turns into a message
 * in a dialog, which is not shown once the activity is finishing.
 */
package com.zentetec.light.account.activity

import android.util.Log
import androidx.fragment.app.Fragment
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.ForgotPasswordResult
import com.amazonaws.mobile.client.results.ForgotPasswordState
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException
import com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException
import com.zentetec.light.account.R
import com.zentetec.light.account.fragment.forgetpassword.ForgotFragment
import com.zentetec.light.account.fragment.forgetpassword.ResetPasswordFragment
import com.zentetec.light.common.BaseActivity

/**
 * @description：忘记密码页
 */
class ForgotPasswordActivity : BaseActivity() {

    private val TAG = "ForgotPasswordActivity"

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_password
    }

    override fun initViews() {
        setToolbarBackButton(false, false)

        // A ForgotFragment is added only when the container is empty; a restored form is kept.
        var fragment: Fragment? = supportFragmentManager.findFragmentById(R.id.fl_container_forgot_password)
        val transaction = supportFragmentManager.beginTransaction()
        // On recreation the restored fragment is kept, and the empty transaction that is committed
        // does nothing.
        if (fragment == null) {
            fragment = ForgotFragment()
            transaction.add(R.id.fl_container_forgot_password, fragment)
        }
        transaction.commit()
    }

    /**
     * 忘记密码逻辑
     */
    fun didClickForgotPassword(inputEmail: String) {
        // Dismissed in both callbacks below, so the view is hidden whether the request succeeds or
        // fails.
        showLoading(null, null, true)

        // 发请求到服务器
        AWSMobileClient.getInstance().forgotPassword(inputEmail, object : Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult?) {
                dismissLoading()
                Log.d(TAG, "didClickForgotPassword result: ${result?.state}")
                // A null result or any other state dismisses loading and changes nothing else.
                if (result?.state == ForgotPasswordState.CONFIRMATION_CODE) {
                    // 跳转到填写验证码页面
                    if (!isFinishing) {
                        val transaction = supportFragmentManager.beginTransaction()
                        val fragment = ResetPasswordFragment()
                        transaction.replace(R.id.fl_container_forgot_password, fragment)

                        // The back stack entry lets Back return from the code form to the email
                        // form.
                        transaction.addToBackStack(ResetPasswordFragment::class.java.name)
                        // The callback can come after the state has been saved, and a plain commit
                        // would then throw.
                        transaction.commitAllowingStateLoss()
                    }
                }
            }

            override fun onError(e: Exception?) {
                dismissLoading()
                Log.d(TAG, "didClickForgotPassword onError: ${e?.message}")
                // Any error is given the generic message, except LimitExceededException, which
                // gets its own.
                var errorMsg = getString(R.string.acc_sign_in_common_error)
                if (e is LimitExceededException) {
                    errorMsg = getString(R.string.acc_times_limit_error)
                }
                if (!isFinishing) {
                    showMsgDialog(getString(R.string.com_wac_strut), errorMsg, {
                        dialog, which ->  dialog.dismiss()
                    }, null)
                }
            }

        })
    }

    /**
     * 输完验证码重新设置新密码
     */
    fun didSetNewPassword(password: String, code: String) {
        // 显示加载框
        showLoading(null, null, true)

        AWSMobileClient.getInstance().confirmForgotPassword(password, code, object: Callback<ForgotPasswordResult> {
            override fun onResult(result: ForgotPasswordResult?) {
                dismissLoading()
                Log.d(TAG, "didSetNewPassword result: ${result?.state}")
                // A result other than DONE leaves the screen open with no message.
                if (!isFinishing && result?.state == ForgotPasswordState.DONE) {
                    // 修改密码成功，关闭当前页面
                    toastMsg(getString(R.string.acc_msg_update_password_success))
                    finish()
                }
            }

            override fun onError(e: Exception?) {
                dismissLoading()
                Log.d(TAG, "didSetNewPassword onError: ${e?.message}")
                var errorMsg = getString(R.string.acc_sign_in_common_error)
                // A wrong code and too many attempts get their own messages; any other error keeps
                // the generic text.
                if (e is CodeMismatchException) {
                    // 验证码不匹配
                    errorMsg = getString(R.string.acc_verification_code_error)
                } else if (e is LimitExceededException) {
                    errorMsg = getString(R.string.acc_times_limit_error)
                }

                if (!isFinishing) {
                    showMsgDialog(getString(R.string.com_wac_strut), errorMsg, {
                        dialog, which ->  dialog.dismiss()
                    }, null)
                }
            }
        })
    }
}
