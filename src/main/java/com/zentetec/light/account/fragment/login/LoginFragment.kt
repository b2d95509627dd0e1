/*
 * Runs the sign-in screen, which has three routes into one flow: email and password, a saved
 * credential unlocked by fingerprint, and Google or Facebook web authorization. Each route ends in
 * a WacUserManager sign-in followed by presenter.validateUserWithProvider. On success, the
 * fragment saves the typed credentials for the fingerprint route, records the user id and launches
 * the main screen by intent. handleLoginError maps errors to dialogs, and most failure paths sign
 * the user out first. The presenter is attached in initViews, detached in onDestroyView and
 * destroyed in onDestroy.
 */
package com.zentetec.light.account.fragment.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.amazonaws.AmazonClientException
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException
import com.google.gson.Gson
import com.nestia.biometriclib.BiometricPromptManager
import com.zentetec.light.account.R
import com.zentetec.light.account.activity.AccountActivity
import com.zentetec.light.account.activity.ForgotPasswordActivity
import com.zentetec.light.account.activity.WebAuthActivity
import com.zentetec.light.account.fragment.manager.PrintAccount
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.UserType
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.ConnectionStateMonitor
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils

import java.util.Locale

import kotlin.system.exitProcess
import kotlin.text.Charsets

/**
 * Unlike the two codes below, this one is not private. A RESULT_OK reply under this code that
 * carries non-empty extra_email and extra_pwd extras fills the fields and logs in at once.
 */
const val REQUEST_CODE_SIGN_UP = 3

private const val REQUEST_CODE_WEB_GOOGLE_AUTH_CODE = 1
private const val REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE = 2
private const val TAG = "LoginFragment"

class LoginFragment : BaseFragment(), LoginContract.View {


    /**
     * Created in onCreate and set to null in onDestroy, so presenter calls made through ?. after
     * destroy do nothing.
     */
    private var loginPresenter: LoginPresenter? = null
    private var isShow = false
    /**
     * Credentials returned from sign-up. They are never cleared, so onResume writes them back into
     * the fields on every resume and replaces anything typed since.
     */
    private var mEmail: String? = null
    private var mPwd: String? = null
    private var mActivity: AccountActivity? = null
    /**
     * Created on the first fingerprint login and reused after that.
     */
    private var mBiometricPromptManager: BiometricPromptManager? = null

    companion object {
        @JvmStatic
        fun newInstance(): LoginFragment {
            return LoginFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginPresenter = LoginPresenter()
        initWIfyMonitor()
    }

    private fun initWIfyMonitor() {
        context?.apply {
            val connectionStateMonitor = ConnectionStateMonitor(this)
            connectionStateMonitor.observe(this@LoginFragment) {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        initToolbar()
        loginPresenter?.attach(this)

        // When the app runs under this package name, the Facebook and Google buttons are hidden,
        // leaving email and fingerprint login.
        if (BaseApplication.context.packageName == "com.zentetec.lightcn") {
            requireView().findViewById<AppCompatTextView>(R.id.tv_login_facebook).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(R.id.tv_google_sign_in).visibility = View.GONE
        }

        // 是否可以使用指纹登录
        val isPrintEnable = PrefLocalUtils.readBoolean("key_print_account_enable", false)
        // The switch shows the saved preference. The fingerprint button is visible only when the
        // preference is on and a saved credential string exists; otherwise it is hidden.
        requireView().findViewById<Switch>(R.id.switch_keep_login).isChecked = isPrintEnable
        if (isPrintEnable) {
            val printAccountInfo = PrefLocalUtils.readString("key_print_account_info", "")
            if (printAccountInfo?.isNotEmpty() == true) {
                requireView().findViewById<Button>(R.id.bt_login_print).visibility = View.VISIBLE
            } else {
                requireView().findViewById<Button>(R.id.bt_login_print).visibility = View.GONE
            }
        } else {
            requireView().findViewById<Button>(R.id.bt_login_print).visibility = View.GONE
        }

        // request code 2: Facebook login
        requireView().findViewById<AppCompatTextView>(R.id.tv_login_facebook).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val urlFacebookLogin = String.format("https://sso-portal.example/oauth2/authorize?identity_provider=%s&scope=openid&client_id=YOUR_CLIENT_ID&response_type=code&scope=email+openid+profile&redirect_uri=https://api.smartthings.com/oauth/callback", "Facebook")
                // Signs out any current session before opening web authorization; the result
                // arrives in onActivityResult under REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE.
                WacUserManager.getInstance().signOut()
                WebAuthActivity.startWebAuthForResult(this@LoginFragment, urlFacebookLogin, REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE)
            }
        })

        // request code 1: Google login
        requireView().findViewById<AppCompatTextView>(R.id.tv_google_sign_in).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val urlGoogleLogin = String.format("https://sso-portal.example/oauth2/authorize?identity_provider=%s&scope=openid&client_id=YOUR_CLIENT_ID&response_type=code&scope=email+openid+profile&redirect_uri=https://api.smartthings.com/oauth/callback", "Google")
                // Same flow as Facebook, with the result arriving under
                // REQUEST_CODE_WEB_GOOGLE_AUTH_CODE.
                WacUserManager.getInstance().signOut()
                WebAuthActivity.startWebAuthForResult(this@LoginFragment, urlGoogleLogin, REQUEST_CODE_WEB_GOOGLE_AUTH_CODE)
            }
        })

        requireView().findViewById<Button>(R.id.bt_login).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                loginAsUser()
            }
        })
        requireView().findViewById<TextView>(R.id.tv_login_show_hide).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isShow = !isShow
                if (isShow) {
                    requireView().findViewById<TextView>(R.id.tv_login_show_hide).text = getString(R.string.acc_hide)
                    requireView().findViewById<EditText>(R.id.et_login_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    requireView().findViewById<TextView>(R.id.tv_login_show_hide).text = getString(R.string.acc_show)
                    requireView().findViewById<EditText>(R.id.et_login_password).transformationMethod = PasswordTransformationMethod.getInstance()
                }
                // Setting a transformation method moves the cursor, so it is put back at the end
                // of the password.
                requireView().findViewById<EditText>(R.id.et_login_password).setSelection(requireView().findViewById<EditText>(R.id.et_login_password).text.length)
            }
        })
        requireView().findViewById<TextView>(R.id.tv_forgot_password).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                mActivity?.let { activity ->
                    startActivity(Intent(activity, ForgotPasswordActivity::class.java))
                }
            }
        })

        // Only the preference changes here; the fingerprint button's visibility is decided again
        // the next time initViews runs.
        requireView().findViewById<Switch>(R.id.switch_keep_login).setOnCheckedChangeListener { buttonView, isChecked ->
            PrefLocalUtils.writeBoolean("key_print_account_enable", isChecked)
        }

        requireView().findViewById<Button>(R.id.bt_login_print).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                loginAsPrint()
            }
        })
    }

    /**
     * The saved credential is Base64 of a JSON-serialized PrintAccount, and it is decoded before
     * the prompt. The device is checked first: no hardware or no secure lock screen shows the
     * not-supported toast, and no enrolled fingerprint shows the not-added toast. Only a
     * successful match calls startAWSLogin with the saved email and password. Failure and error
     * both show the same error dialog, and cancel does nothing.
     */
    private fun loginAsPrint() {
        mActivity?.let { activity ->
            val printAccountInfo = PrefLocalUtils.readString("key_print_account_info", "")

            if (printAccountInfo?.isNotEmpty() == true) {
                val base64Info = Base64.decode(printAccountInfo, Base64.DEFAULT)
                val base64Str = String(base64Info, Charsets.UTF_8)
                val printAccount: PrintAccount = Gson().fromJson(base64Str, PrintAccount::class.java)
                val fingerEmail = printAccount.email
                val fingerPassword = printAccount.pwd
                if (mBiometricPromptManager == null) {
                    mBiometricPromptManager = BiometricPromptManager.from(activity)
                }
                mBiometricPromptManager?.let {
                    if (!it.isHardwareDetected()) {
                        toastMsg(getString(R.string.acc_finger_print_not_support))
                    } else if (!it.hasEnrolledFingerprints()) {
                        toastMsg(getString(R.string.acc_finger_print_not_added))
                    } else if (!it.isKeyguardSecure()) {
                        toastMsg(getString(R.string.acc_finger_print_not_support))
                    } else {
                        it.authenticate(object : BiometricPromptManager.OnBiometricIdentifyCallback {
                            override fun onSucceeded() {
                                mActivity?.let {
                                    // 登录AWS
                                    startAWSLogin(fingerEmail, fingerPassword)
                                }
                            }

                            override fun onFailed() {
                                mActivity?.let {
                                    tipDialog(getString(R.string.acc_finger_print_error), false)
                                }
                            }

                            override fun onError(code: Int, reason: String) {
                                mActivity?.let {
                                    tipDialog(getString(R.string.acc_finger_print_error), false)
                                }
                            }

                            override fun onCancel() {
                            }
                        })
                    }
                }
            } else {
                toastMsg(getString(R.string.acc_finger_print_not_save_any_account))
            }
        }

    }

    override fun onResume() {
        super.onResume()
        mEmail?.let { email ->
            requireView().findViewById<EditText>(R.id.et_login_email).setText(email)
            requireView().findViewById<EditText>(R.id.et_login_email).setSelection(email.length)
        }
        mPwd?.let { pwd ->
            requireView().findViewById<EditText>(R.id.et_login_password).setText(pwd)
            requireView().findViewById<EditText>(R.id.et_login_password).setSelection(pwd.length)
        }
    }

    private fun loginAsUser() {
        val email = requireView().findViewById<EditText>(R.id.et_login_email).text.toString().trim().lowercase(Locale.ROOT)
        val password = requireView().findViewById<EditText>(R.id.et_login_password).text.toString().trim()
        if (email.isEmpty()) {
            toastMsg(getString(R.string.acc_email_can_not_be_empty))
            return
        }
        if (password.isEmpty()) {
            toastMsg(getString(R.string.acc_password_can_not_be_empty))
            return
        }

        startAWSLogin(email, password)
    }

    /**
     * Runs only while attached to an AccountActivity. On success, the sign-in callback's value is
     * passed to the presenter as the federated identity with provider "COGNITO", and the loading
     * dialog stays up until the presenter answers. On failure, loading is dismissed and
     * handleLoginError maps the error.
     */
    private fun startAWSLogin(email: String, password: String) {
        mActivity?.let { activity ->
            WacUserManager.getInstance().signOut()
            showLoading(getString(R.string.acc_please_wait), getString(R.string.acc_logging_in))
            // Lowercased here as well, because the fingerprint and sign-up routes pass addresses
            // that never went through loginAsUser.
            WacUserManager.getInstance().signInAws(email.lowercase(Locale.ROOT), password, {
                loginPresenter?.validateUserWithProvider(email.lowercase(Locale.ROOT), "COGNITO", it, "")
            }, { error ->
                LogUtil.e("LoginFragment sign in, error=$error")
                mActivity?.let {
                    dismissLoading()
                    handleLoginError(error)
                }
            })
        }

    }

    /**
     * A wrong password and an unknown user get their own texts. Other client errors skip the
     * sign-out below: if the message contains "HTTP" the network dialog is shown, otherwise the
     * generic one. Any other error signs out and shows the generic text, since msg stays empty. In
     * the AWS SDK both Cognito exceptions extend AmazonClientException, so they must be tested
     * before that branch.
     */
    private fun handleLoginError(error: Throwable) {
        var msg = ""
        if (error is NotAuthorizedException) {
            msg = getString(R.string.acc_incorrect_password)
        } else if (error is UserNotFoundException) {
            msg = getString(R.string.acc_user_is_not_existed)
        } else if (error is AmazonClientException) {

            if (error.message!!.contains("HTTP", false)) {
                tipDialog(getString(R.string.acc_login_in_net_error_msg), false)
            } else {
                failedToLogin("")
            }
            return
        }
        WacUserManager.getInstance().signOut()
        failedToLogin(msg)
    }

    /**
     * Called by the presenter when a request fails. It dismisses loading and signs out before the
     * base handling.
     */
    override fun showError() {
        dismissLoading()
        WacUserManager.getInstance().signOut()
        super.showError()
    }

    override fun validateUserSuccess(email: String) {
        dismissLoading()
        moveToMainActivity()
    }

    /**
     * The provider on record differs from the one used, so the session just opened is signed out
     * and the user is told the email was registered another way.
     */
    override fun validateUserFail() {
        WacUserManager.getInstance().signOut()
        tipDialog(getString(R.string.acc_this_email_signed_up_using_another_method), false)

    }

    /**
     * Loading is dismissed in both cases; a user without permission is also signed out.
     */
    override fun showUserAuth(success: Boolean) {
        if (success) {
            dismissLoading()
            moveToMainActivity()
        } else {
            dismissLoading()
            WacUserManager.getInstance().signOut()
            showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.acc_user_does_not_have_permission_to_login_in), { dialog, _ ->
                dialog.dismiss()
            }, null)
        }
    }

    /**
     * A null or empty msg falls back to the generic login-issue text.
     */
    private fun failedToLogin(msg: String?) {
        if (msg == null || msg.isEmpty()) {
            tipDialog(getString(R.string.acc_there_was_an_issue_logging_in), false)
        } else {
            tipDialog(msg, false)
        }
    }

    /**
     * Does nothing once detached. With isExit true, tapping the dialog button ends the process;
     * every call in this class passes false. Exceptions thrown while showing the dialog are caught
     * and printed.
     */
    private fun tipDialog(message: String, isExit: Boolean) {
        if (mActivity == null) {
            return
        }

        dismissLoading()
        try {

            showMsgDialog(resources.getString(R.string.com_wac_strut), message, { dialog, _ ->
                if (isExit) {
                    exitProcess(0)
                }
                dialog.dismiss()
            }, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Credentials are saved only when both fields hold text. Fingerprint, Google or Facebook
     * logins with empty fields therefore keep the previously saved credential, while a sign-up
     * login, which fills the fields, overwrites it.
     */
    private fun moveToMainActivity() {
        // 只有输入才进行记录
        if (requireView().findViewById<EditText>(R.id.et_login_email).text.toString().trim().isNotEmpty()
            && requireView().findViewById<EditText>(R.id.et_login_password).text.toString().trim().isNotEmpty()) {
            val printAccount = PrintAccount(requireView().findViewById<EditText>(R.id.et_login_email).text.toString().trim(), requireView().findViewById<EditText>(R.id.et_login_password).text.toString().trim())
            val jsonStr = Gson().toJson(printAccount)
            val base64Info = jsonStr.toByteArray(Charsets.UTF_8)
            // Stored as Base64 of the JSON; loginAsPrint reverses exactly these steps.
            PrefLocalUtils.writeString("key_print_account_info", Base64.encodeToString(base64Info, Base64.DEFAULT))
        }

        mActivity?.runOnUiThread {
            dismissLoading()
            WacUserManager.getInstance().userId?.let {
                val previousUserId = LocalDataDbUtils.getPreviousUserId()  // 上一个账号的userid
                LocalDataDbUtils.setUserId(it)  // 记录新登录的用户id
                LogUtil.d("getPreviousUserId = $previousUserId,it=$it")
                // Data is cleared only when a different user id signs in. A first login with no
                // previous id, or the same user again, clears nothing.
                if (previousUserId != null) { // 只有切换了账户才清空
                    if (previousUserId != it) {
                        //  清除除本地数据之外的数据
                        DbUtils.deleteAllExcludeLocal()
                    }
                }
            }

            mActivity?.let { activity ->
                val packageManager = activity.packageManager
                // The main screen is reached through an implicit action restricted to this app's
                // package. If nothing resolves the action, no activity starts and this screen
                // stays open.
                Intent("com.zentetec.light.action.START_STRUT_ACTIVITY").apply {
                    if (resolveActivity(packageManager) != null) {
                        setPackage(BaseApplication.context.packageName)
                        startActivity(this)
                        finishActivity()
                    }
                }
            }
        }
    }

    private fun initToolbar() {
        mActivity?.apply {
            hideAppBaseBar()
        }
        setToolbarBackButton(false, false)
    }

    /**
     * Only RESULT_OK replies act. For the web auth codes, the whole returned data URI, as a
     * string, is passed as the code to getThirdLoginToken with the matching user type; a missing
     * URI does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_WEB_GOOGLE_AUTH_CODE) {
                val uri = data?.data?.toString()
                uri?.let {
                    showLoading(null, null, true)
                    loginPresenter?.getThirdLoginToken(UserType.GOOGLE, it)
                }
            } else if (requestCode == REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE) {
                val uri = data?.data?.toString()
                uri?.let {
                    showLoading(null, null, true)
                    loginPresenter?.getThirdLoginToken(UserType.FACEBOOK, it)
                }
            } else if (requestCode == REQUEST_CODE_SIGN_UP) {
                context?.let {
                    val email = data?.getStringExtra("extra_email")
                    val pwd = data?.getStringExtra("extra_pwd")
                    if (email?.isNotEmpty() == true && pwd?.isNotEmpty() == true) {
                        // Also kept in mEmail and mPwd so that onResume restores them.
                        mEmail = email
                        mPwd = pwd
                        requireView().findViewById<EditText>(R.id.et_login_email).setText(email)
                        requireView().findViewById<EditText>(R.id.et_login_password).setText(pwd)
                        startAWSLogin(email, pwd)
                    }
                }
            }
        }
    }

    /**
     * Logs only whether each token is present, then reshows loading with the login texts.
     * setRefreshToken receives the id and refresh tokens; the access token is not passed. On
     * success, a missing user id is treated as a login error, and a Facebook account without an
     * email is signed out with its own dialog. Otherwise the callback value becomes the federated
     * identity, with provider "GOOGLE" for Google and "FACEBOOK" for any other type.
     */
    override fun showLoginToken(@UserType userType: Int, idToken: String?, refreshToken: String?, accessToken: String?) {
        dismissLoading()
        LogUtil.d("LoginFragment idToken received=${!idToken.isNullOrEmpty()}")
        LogUtil.d("LoginFragment refreshToken received=${!refreshToken.isNullOrEmpty()}")
        LogUtil.d("LoginFragment accessToken received=${!accessToken.isNullOrEmpty()}")
        showLoading(getString(R.string.acc_please_wait), getString(R.string.acc_logging_in))
        WacUserManager.getInstance().setRefreshToken(idToken, refreshToken, {
            val userId = WacUserManager.getInstance().userId
            if (userId.isNullOrEmpty()) {
                // A plain Throwable matches none of the specific branches, so this signs out and
                // shows the generic message.
                handleLoginError(Throwable(getString(R.string.acc_the_user_id_is_empty)))
                return@setRefreshToken
            }

            val email = WacUserManager.getInstance().email
            // user type 2: Facebook, 1: Google
            if (userType == UserType.FACEBOOK && email.isNullOrEmpty()) {
                dismissLoading()
                WacUserManager.getInstance().signOut()
                showMsgDialog(getString(R.string.acc_title_facebook_not_link_email), getString(R.string.acc_msg_facebook_not_link_email), { dialog, _ ->
                    dialog.dismiss()
                }, null)

                return@setRefreshToken
            }

            loginPresenter?.validateUserWithProvider(
                    email ?: "",
                    if (userType == UserType.GOOGLE) "GOOGLE" else "FACEBOOK",
                    it,
                    ""
            )
        }, {
            handleLoginError(it)
        })
    }

    override fun showLoginTokenFail(@UserType userType: Int, exception: Exception) {
        dismissLoading()
        LogUtil.d("LoginFragment showLoginTokenFail")
        WacUserManager.getInstance().signOut()
        failedToLogin("")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        loginPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        loginPresenter?.destroy()
        loginPresenter = null

    }

    /**
     * Only an AccountActivity host is kept, so every flow guarded by mActivity does nothing under
     * any other host.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AccountActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
