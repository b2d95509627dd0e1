/*
 * Drives the login screen. It supports typed email and password sign-in, sign-in with a saved
 * account behind a fingerprint prompt, and Google or Facebook sign-in through a web authorization
 * page. Each path ends in WacUserManager.signInAws or setRefreshToken, and their success callbacks
 * hand the identity to LoginPresenter.validateUserWithProvider, which answers through the
 * LoginContract.View methods here. A successful validation saves the typed credentials for the
 * fingerprint path, clears stored data when the user id changed, and starts the main screen
 * through an implicit action. The presenter is attached in initViews, detached in onDestroyView
 * and destroyed in onDestroy.
 */
package com.zentetec.lightcn.account.fragment.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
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
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.activity.AccountActivity
import com.zentetec.lightcn.account.activity.ForgotPasswordActivity
import com.zentetec.lightcn.account.activity.WebAuthActivity
import com.zentetec.lightcn.account.fragment.manager.PrintAccount
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.UserType
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.ConnectionStateMonitor
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import java.util.Locale

/**
 * The click handlers pass 1 and 2 and onActivityResult compares against literal 1, 2 and 3, so
 * these values and those literals must stay in step.
 */
private const val REQUEST_CODE_WEB_GOOGLE_AUTH_CODE = 1
private const val REQUEST_CODE_WEB_FACEBOOK_AUTH_CODE = 2
const val REQUEST_CODE_SIGN_UP = 3

private const val TAG = "LoginFragment"

class LoginFragment :BaseFragment(),LoginContract.View{

    companion object{

        @JvmStatic
        fun newInstance() = LoginFragment()


    }

    /**
     * Set only from a sign-up result; onResume copies it back into the email field on every
     * resume.
     */
    private var mEmail:String?=null

    /**
     * Set only from a sign-up result, together with mEmail; onResume copies it back into the
     * password field.
     */
    private var mPwd:String?=null

    /**
     * True while the password is shown as plain text; flipped by the show/hide label.
     */
    private var isShow=false

    /**
     * Non-null only between onAttach and onDetach, and only when the host is an AccountActivity.
     * Async callbacks check it so that results arriving after detach touch no UI.
     */
    private var mActivity:AccountActivity?=null

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, then destroyed and
     * nulled in onDestroy.
     */
    private var loginPresenter:LoginPresenter?=null

    /**
     * Built lazily from the host activity on the first fingerprint login and reused afterwards.
     */
    private var mBiometricPromptManager: BiometricPromptManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loginPresenter= LoginPresenter()
        initWIfyMonitor()
    }

    /**
     * Observes connectivity with this fragment as lifecycle owner; the observer ignores every
     * emitted value.
     */
    private fun initWIfyMonitor() {
        context?.let {
            ConnectionStateMonitor(it).observe(this) { _ ->
            }
        }
    }

    override fun getLayoutId() : Int {
        return R.layout.fragment_login
    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        initToolbar()
        loginPresenter?.attach(this)

        // The keep-login switch and the fingerprint button share the key_print_account_enable
        // flag. The button is shown only when the flag is on and a saved account string exists:
        // flag on with an empty string gives GONE, flag off always gives GONE.
        val isEnable= PrefLocalUtils.readBoolean("key_print_account_enable",false)

        requireView().findViewById<Switch>(R.id.switch_keep_login).isChecked=isEnable
        val isPrint= PrefLocalUtils.readString("key_print_account_info","")

        requireView().findViewById<Button>(R.id.bt_login_print).visibility=if(isEnable) {
            if(TextUtils.isEmpty(isPrint)) View.GONE else View.VISIBLE
        }else View.GONE

        // Facebook sign-in: clears any current session, then opens the authorization page with
        // request code 2, which onActivityResult turns into a token exchange with user type 2.
        requireView().findViewById<AppCompatTextView>(R.id.tv_login_facebook).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                val url = String.format("https://login.example/oauth2/authorize?identity_provider=%s&scope=openid&client_id=YOUR_CLIENT_ID&response_type=code&scope=email+openid+profile&redirect_uri=https://api.smartthings.com/oauth/callback", "Facebook")
                WacUserManager.getInstance().signOut()
                WebAuthActivity.startWebAuthForResult(this@LoginFragment, url, 2)
            }

        })
        // Google sign-in: same flow as Facebook but with request code 1, giving user type 1 in the
        // token exchange.
        requireView().findViewById<AppCompatTextView>(R.id.tv_google_sign_in).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                val url = String.format("https://login.example/oauth2/authorize?identity_provider=%s&scope=openid&client_id=YOUR_CLIENT_ID&response_type=code&scope=email+openid+profile&redirect_uri=https://api.smartthings.com/oauth/callback", "Google")
                WacUserManager.getInstance().signOut()
                WebAuthActivity.startWebAuthForResult(this@LoginFragment, url, 1)
            }

        })

        requireView().findViewById<Button>(R.id.bt_login).setOnClickListener(object:OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                loginAsUser()
            }

        })

        // Flips isShow, swaps the label and the transformation between plain and masked, then
        // places the cursor at the end of the password text.
        requireView().findViewById<TextView>(R.id.tv_login_show_hide).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                isShow=!isShow
                if(isShow){
                    requireView().findViewById<TextView>(R.id.tv_login_show_hide).text=getString(R.string.acc_hide)
                    requireView().findViewById<EditText>(R.id.et_login_password).transformationMethod=HideReturnsTransformationMethod.getInstance()
                }else{
                    requireView().findViewById<TextView>(R.id.tv_login_show_hide).text=getString(R.string.acc_show)
                    requireView().findViewById<EditText>(R.id.et_login_password).transformationMethod=
                        PasswordTransformationMethod.getInstance()
                }
                requireView().findViewById<EditText>(R.id.et_login_password).setSelection(requireView().findViewById<EditText>(R.id.et_login_password).text.length)
            }

        })
        // Opens the reset flow only while an AccountActivity host is attached.
        requireView().findViewById<TextView>(R.id.tv_forgot_password).setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                mActivity?.let{
                    startActivity(Intent(it, ForgotPasswordActivity::class.java))
                }
            }

        })

        // Only stores the flag; the fingerprint button's visibility is computed in initViews and
        // is not refreshed here.
        requireView().findViewById<Switch>(R.id.switch_keep_login).setOnCheckedChangeListener { buttonView, isChecked ->
            PrefLocalUtils.writeBoolean("key_print_account_enable",isChecked)
        }

        requireView().findViewById<Button>(R.id.bt_login_print).setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                loginAsPrint()
            }
        })

    }

    /**
     * Fingerprint login. It decodes the Base64 JSON PrintAccount written by moveToMainActivity,
     * then checks for hardware, API level M or higher, enrolled fingerprints and a secure
     * keyguard. The first check that fails shows a toast and stops. A successful prompt then runs
     * the same startAWSLogin as a typed login with the saved email and password.
     */
    private fun loginAsPrint() {
        mActivity?.let{
            val accountInfoString= PrefLocalUtils.readString("key_print_account_info","")
            if(!accountInfoString.isNullOrEmpty()){
                val byteString=Base64.decode(accountInfoString,Base64.DEFAULT)
                val json=String(byteString)
                val account=Gson().fromJson(json,PrintAccount::class.java)
                val fingerEmail =account.email
                val fingerPassword =account.pwd

                if (mBiometricPromptManager == null) {
                    mBiometricPromptManager = BiometricPromptManager.from(it)
                }

                if (mBiometricPromptManager != null) {
                    // Hardware and API level are checked together, so a device below API 23 gets
                    // the not-supported toast before the enrollment check.
                    if (!mBiometricPromptManager!!.isHardwareDetected || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        toastMsg(getString(R.string.acc_finger_print_not_support))
                        return
                    }

                    if (!mBiometricPromptManager!!.hasEnrolledFingerprints()) {
                        toastMsg(getString(R.string.acc_finger_print_not_added))
                        return
                    }
                    if (!mBiometricPromptManager!!.isKeyguardSecure) {
                        toastMsg(getString(R.string.acc_finger_print_not_support))
                        return
                    }

                    // Each result re-checks mActivity because the prompt can finish after detach;
                    // failure and error both show the same error dialog, and cancel does nothing.
                    mBiometricPromptManager!!.authenticate(object : BiometricPromptManager.OnBiometricIdentifyCallback {
                        override fun onSucceeded() {
                            mActivity?.let{
                                startAWSLogin(fingerEmail,fingerPassword)
                            }
                        }

                        override fun onFailed() {
                            mActivity?.let{
                                tipDialog(getString(R.string.acc_finger_print_error),false)
                            }
                        }

                        override fun onError(code: Int, reason: String) {
                            mActivity?.let{
                                tipDialog(getString(R.string.acc_finger_print_error),false)
                            }
                        }

                        override fun onCancel() {
                        }
                    })

                }
            }else{
                toastMsg(getString(R.string.acc_finger_print_not_save_any_account))
            }

        }

    }

    /**
     * Refills the fields from a sign-up result each time the fragment resumes, with the cursor at
     * the end; with no sign-up result the fields are left as they are.
     */
    override fun onResume() {
        super.onResume()
        mEmail?.let{
            requireView().findViewById<EditText>(R.id.et_login_email).apply{
                setText(it)
                setSelection(it.length)
            }
        }
        mPwd?.let{
            requireView().findViewById<EditText>(R.id.et_login_password).apply{
                setText(it)
                setSelection(it.length)
            }
        }
    }

    /**
     * The email is trimmed and lower-cased with the root locale, and the password only trimmed. An
     * empty email is reported before an empty password, and only one toast is shown.
     */
    private fun loginAsUser(){
        val email= requireView().findViewById<EditText>(R.id.et_login_email).text.toString().trim().lowercase(Locale.ROOT)
        val password= requireView().findViewById<EditText>(R.id.et_login_password).text.toString().trim()

        if(TextUtils.isEmpty(email)){
            toastMsg(getString(R.string.acc_email_can_not_be_empty))
            return
        }
        if(TextUtils.isEmpty(password)){
            toastMsg(getString(R.string.acc_password_can_not_be_empty))
            return
        }
        startAWSLogin(email,password)
    }

    /**
     * Does nothing when detached. It clears the current session, shows the loading dialog, then
     * signs in. On success, the callback value is passed as the federated identity with provider
     * COGNITO; on failure, loading is dismissed and the error mapped only if still attached.
     */
    private fun startAWSLogin(email:String,pwd:String){
        mActivity?.let{
            WacUserManager.getInstance().signOut()

            showLoading(getString(R.string.acc_please_wait),getString(R.string.acc_logging_in))
            WacUserManager.getInstance().signInAws(email.lowercase(Locale.ROOT),pwd,{
                loginPresenter?.validateUserWithProvider(email.lowercase(Locale.ROOT),"COGNITO",it,"")
            },{ error ->
                LogUtil.e("LoginFragment sign in, error=$error")
                mActivity?.let {
                    dismissLoading()
                    handleLoginError(error)
                }
            })
        }
    }

    /**
     * Maps a sign-in error to a dialog. NotAuthorizedException and UserNotFoundException are
     * tested before AmazonClientException because they are also instances of it, so swapping the
     * order would send them to the HTTP branch. Other client errors show the network dialog if
     * their message contains HTTP, else the generic text, and return without signing out. Any
     * other Throwable, such as the empty user id error from showLoginToken, signs out and shows
     * the generic message.
     */
    private fun handleLoginError(it: Throwable) {
        var msg=""
        if (it is NotAuthorizedException) {
            msg = getString(R.string.acc_incorrect_password)
        }else if(it is UserNotFoundException){
            msg=getString(R.string.acc_user_is_not_existed)
        }else if (it is AmazonClientException) {
            if(it.message!!.contains("HTTP")){
                tipDialog(getString(R.string.acc_login_in_net_error_msg),false)
            }else{
                failedToLogin(msg)
            }
            return
        }
        WacUserManager.getInstance().signOut()
        failedToLogin(msg)
    }

    /**
     * Presenter error path: clears the session started before validation, then shows the base
     * error.
     */
    override fun showError() {
        dismissLoading()
        WacUserManager.getInstance().signOut()
        super.showError()
    }

    /**
     * Validation passed; the next step stores credentials and starts the main screen.
     */
    override fun validateUserSuccess(email: String) {
        dismissLoading()
        moveToMainActivity()
    }

    /**
     * The account exists under a different provider, so the new session is cleared; tipDialog
     * dismisses the loading dialog itself.
     */
    override fun validateUserFail() {
        WacUserManager.getInstance().signOut()
        tipDialog(getString(R.string.acc_this_email_signed_up_using_another_method),false)
    }

    /**
     * Permission result: true continues like a validated login; false dismisses loading, clears
     * the session and explains the refusal.
     */
    override fun showUserAuth(success: Boolean) {
        if (success) {
            dismissLoading()
            moveToMainActivity()
        } else {
            dismissLoading()
            WacUserManager.getInstance().signOut()
            showMsgDialog(getString(R.string.com_zentetec), getString(R.string.acc_user_does_not_have_permission_to_login_in), {dialog, _->
                dialog.dismiss()
            }, null)
        }

    }

    /**
     * An empty message falls back to the generic login-issue text, which is what the empty msg
     * from handleLoginError produces.
     */
    private fun failedToLogin(msg:String){
        if(msg.isEmpty()){
            tipDialog(getString(R.string.acc_there_was_an_issue_logging_in),false)
        }else{
            tipDialog(msg,false)
        }
    }

    /**
     * if isExit == true, close all windows and exit on mobile phone
     */
    private fun tipDialog(message: String, isExit: Boolean) {
        // Returns when detached because resources and showMsgDialog need a host; exceptions from
        // showing the dialog are only printed.
        if (mActivity == null) {
            return
        }
        dismissLoading()
        try {
            showMsgDialog(resources.getString(R.string.com_zentetec), message, { dialog, _ ->
                if (isExit) {
                    System.exit(0)
                } else {
                    dialog.dismiss()
                }
            }, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Credentials are read back from the text fields rather than from the sign-in arguments, and
     * saved as Base64 JSON only when both fields are non-blank. A social login with empty fields
     * therefore leaves the stored account unchanged.
     */
    private fun moveToMainActivity() {
        val email=requireView().findViewById<EditText>(R.id.et_login_email).text.toString()
        if(email.trim().isNotEmpty()){
            val password=requireView().findViewById<EditText>(R.id.et_login_password).text.toString()
            if(password.trim().isNotEmpty()){
                val account=PrintAccount(requireView().findViewById<EditText>(R.id.et_login_email).text.toString().trim(),requireView().findViewById<EditText>(R.id.et_login_password).text.toString().trim())
                val json=Gson().toJson(account)
                val byteString=json.toByteArray()
                val base64Encode= Base64.encodeToString(byteString,Base64.DEFAULT)
                PrefLocalUtils.writeString("key_print_account_info",base64Encode)
            }
        }
        // Skipped entirely when detached, because runOnUiThread is called through mActivity.
        mActivity?.runOnUiThread {
            dismissLoading()
            // Stored data is deleted via DbUtils.deleteAllExcludeLocal only when a previous user
            // id exists and differs. For example, previous A and new B deletes; no previous id, or
            // the same id, keeps everything.
            WacUserManager.getInstance().getUserId()?.let {
                val previousUserId = LocalDataDbUtils.getPreviousUserId()
                LocalDataDbUtils.setUserId(it)
                LogUtil.d("getPreviousUserId = " + previousUserId + ",it=" + it)
                if (previousUserId != null) {
                    if (previousUserId != it) {
                        DbUtils.deleteAllExcludeLocal()
                    }
                }
            }

            // The host is finished only after the implicit action resolves to an activity and has
            // been started.
            val pm: PackageManager = mActivity?.packageManager ?: return@runOnUiThread
            val intent = Intent("com.zentetec.lightcn.action.START_STRUT_ACTIVITY")
            intent.resolveActivity(pm) ?: return@runOnUiThread //如果没有人响应这个Intent，则什么也不做
            startActivity(intent)
            finishActivity()
        }

    }

    /**
     * Hides the host's base app bar, which works only while attached, and configures the toolbar
     * back button.
     */
    private fun initToolbar() {
        mActivity?.hideAppBaseBar()
        setToolbarBackButton(false,false)
    }


    /**
     * Only RESULT_OK is handled. Codes 1 and 2 pass the returned URI string as the code to
     * getThirdLoginToken with the matching user type. Code 3 is the sign-up result: its extras are
     * kept in mEmail and mPwd, put into the fields and signed in directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode== Activity.RESULT_OK){
            if(requestCode==1){
                val uri = data?.data
                uri?.toString()?.let {
                    showLoading(null, null, true)
                    loginPresenter?.getThirdLoginToken(1, it)
                }
            }else if(requestCode==2){
                val uri = data?.data
                uri?.toString()?.let {
                    showLoading(null, null, true)
                    loginPresenter?.getThirdLoginToken(2, it)
                }
            }else if(requestCode==3){
                context?.let {
                    val email= data?.getStringExtra("extra_email")
                    val pwd=data?.getStringExtra("extra_pwd")
                    // The non-short-circuit and evaluates both checks. Sign-in runs only when both
                    // extras are non-empty, which is what makes the !! below hold.
                    if(!email.isNullOrEmpty() and !pwd.isNullOrEmpty()){
                        mEmail=email
                        mPwd=pwd
                        requireView().findViewById<EditText>(R.id.et_login_email).setText(email)
                        requireView().findViewById<EditText>(R.id.et_login_password).setText(pwd)
                        startAWSLogin(email!!,pwd!!)
                    }

                }
            }
        }
    }

    /**
     * Token exchange result. Only the presence of each token is logged. Session setup uses the id
     * and refresh tokens. On success a user id is required, and for user type 2 a Facebook account
     * without an email is refused and signed out. Otherwise validation runs with GOOGLE for type 1
     * and FACEBOOK for any other type, the callback value as identity, and an empty email if none.
     */
    override fun showLoginToken(@UserType userType: Int, idToken: String?, refreshToken: String?, accessToken: String?) {
        dismissLoading()
        LogUtil.d("LoginFragment idToken received=${idToken != null}")
        LogUtil.d("LoginFragment refreshToken received=${refreshToken != null}")
        LogUtil.d("LoginFragment accessToken received=${accessToken != null}")
        showLoading(getString(R.string.acc_please_wait),getString(R.string.acc_logging_in))
        WacUserManager.getInstance().setRefreshToken(idToken, refreshToken, {
            val sub = WacUserManager.getInstance().getUserId()
            if (sub == null || sub.isEmpty()) {
                handleLoginError(Throwable(getString(R.string.acc_the_user_id_is_empty)))
            } else {
                val username = WacUserManager.getInstance().getEmail()
                if (userType == 2 && (username == null || username.isEmpty())) {
                    dismissLoading()
                    WacUserManager.getInstance().signOut()
                    showMsgDialog(getString(R.string.acc_title_facebook_not_link_email), getString(R.string.acc_msg_facebook_not_link_email),{ dialogInterface, _ -> dialogInterface.dismiss() }, null)
                } else {
                    loginPresenter?.validateUserWithProvider(username?:"",
                        if (userType == 1) "GOOGLE" else "FACEBOOK",it,"")
                }
            }
        }, {
            handleLoginError(it)
        })
    }

    /**
     * Token exchange failed: clears the session and shows the generic login-issue text.
     */
    override fun showLoginTokenFail(@UserType userType: Int, exception: Exception) {
        dismissLoading()
        LogUtil.d("LoginFragment showLoginTokenFail")
        WacUserManager.getInstance().signOut()
        failedToLogin("")
    }

    /**
     * Detaches the view so presenter callbacks stop reaching it; the presenter object itself lives
     * until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loginPresenter?.detach()
    }

    /**
     * Releases the presenter's work and drops the reference so a later initViews would find none.
     */
    override fun onDestroy() {
        super.onDestroy()
        loginPresenter?.destroy()
        loginPresenter=null
    }

    /**
     * Any host other than AccountActivity leaves mActivity null, which disables every path guarded
     * by it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is AccountActivity)
            mActivity=context
    }


    override fun onDetach() {
        super.onDetach()
        mActivity=null
    }


}
