/*
 * Collects a name, email and password, validates them, and registers the account through
 * AWSMobileClient with the email as the username. The callbacks post their work through
 * runOnUiThread. On success the loading dialog is dismissed and the email and password are handed
 * to the target fragment through onActivityResult. The fields are then cleared and the first tab
 * of the activity's account tab layout is selected. On failure the exception is mapped to a
 * message shown in a dialog. A single boolean tracks whether the password field is currently shown
 * in plain text.
 */
package com.zentetec.light.account.fragment.signUp

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.amazonaws.mobile.client.AWSMobileClient
import com.amazonaws.mobile.client.Callback
import com.amazonaws.mobile.client.results.SignUpResult
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException
import com.google.android.material.tabs.TabLayout
import com.zentetec.light.account.R
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.utils.ConnectionStateMonitor
import com.zentetec.light.common.utils.InputCheckUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OnClickUtils
import java.util.HashMap
import java.util.Locale

/**
 * Extra keys under which the new account's email and password are placed in the result intent; the
 * receiving fragment must read the same keys.
 */
const val KEY_EXTRA_EMAIL = "extra_email"
const val KEY_EXTRA_PWD = "extra_pwd"

/**
 * The sign up fragment.
 */
class SignUpFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance() = SignUpFragment()
    }

    /**
     * Show/hide password
     */
    private var isShow: Boolean = false

    override fun getLayoutId(): Int = R.layout.fragment_sign_up

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_sign_up).setOnClickListener(this)
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            val connectionStateMonitor = ConnectionStateMonitor(it)
            connectionStateMonitor.observe(this) {
            }
        }
    }

    override fun onClick(v: View) {
        // Branches by comparing the clicked view with each view looked up again from the layout.
        when (v) {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide) -> {
                // Show hide password
                showHidePassword()
            }
            requireView().findViewById<Button>(R.id.btn_sign_up) -> {
                // Sign up
                startSignUp()
            }
        }
    }

    private fun startSignUp() {
        // Leaves before any field is read when OnClickUtils reports a fast repeat click.
        if (OnClickUtils.isFastClick()) return
        val name = requireView().findViewById<EditText>(R.id.et_signUp_name).text.toString().trim()
        // Lower-casing uses the root locale, so the stored email does not depend on the device's
        // locale.
        val email = requireView().findViewById<EditText>(R.id.et_signUp_email).text.toString().trim().lowercase(Locale.ROOT)
        // The password is trimmed, so leading and trailing spaces are neither checked nor sent.
        val pwd = requireView().findViewById<EditText>(R.id.et_signUp_password).text.toString().trim()
        // Checks run in order (blank fields, email format, password format), and only the first
        // failure is shown, with an early return.
        if (name.isEmpty() || email.isEmpty() || pwd.isEmpty()) {
            showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.acc_tip_fill_out_all_fields), { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, null)
            return
        }
        if (!InputCheckUtils.isEmailValid(email)) {
            // Check the email
            showMsgDialog(getString(R.string.com_wac_strut), getString(R.string.acc_tip_enter_valid_email), { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, null)
            return
        }
        if (!InputCheckUtils.checkPassword(pwd)) {
            // Check the password
            showMsgDialog(getString(R.string.acc_password_error_title), getString(R.string.acc_password_format), { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, null)
            return
        }
        signUpNew(name, email, pwd)
    }

    private fun signUpNew(givenName: String, email: String, pwd: String) {
        // Each callback path dismisses this loading dialog, but only when an activity is still
        // available to run it.
        showLoading(title = getString(R.string.acc_please_wait), msg = getString(R.string.acc_signing_up))
        val attr = HashMap<String, String>()
        attr["email"] = email
        // The given_name attribute is added only for a non-empty name; when called from
        // startSignUp the name is already non-empty.
        if (!TextUtils.isEmpty(givenName)) attr["given_name"] = givenName
        val client = AWSMobileClient.getInstance()
        // Registers with the email as username and password, a null fourth argument, and the
        // attribute map.
        client.signUp(email, pwd, attr, null, object : Callback<SignUpResult> {
            override fun onResult(signUpResult: SignUpResult?) {
                LogUtil.d("signUpNew, Result: $signUpResult")
                // If the fragment has lost its activity by the time the result arrives, none of
                // this UI work runs.
                activity?.runOnUiThread {
                    dismissLoading()
                    // Pass the new account to the target fragment.
                    targetFragment?.let {
                        // The request code is the one set along with the target fragment, so the
                        // receiver can tell this result apart.
                        val requestCode = targetRequestCode
                        val intent = Intent()
                        intent.putExtra(KEY_EXTRA_EMAIL, email)
                        intent.putExtra(KEY_EXTRA_PWD, pwd)
                        // The result is delivered directly as RESULT_OK; when no target fragment
                        // is set, the account details are not passed anywhere.
                        it.onActivityResult(requestCode, Activity.RESULT_OK, intent)
                    }

                    // Clear edittext text
                    clearTextAfterSignUp()

                    // Go to sign in page.
                    activity?.findViewById<TabLayout>(R.id.account_tab_layout)?.getTabAt(0)?.select()

                    toastMsg(getString(R.string.acc_sign_up_successfully))
                }
            }

            override fun onError(e: Exception?) {
                LogUtil.d("signUpNew, Sign up failed $e")
                activity?.runOnUiThread {
                    dismissLoading()
                    // Mapping: for UsernameExistsException a fixed account-exists string is used;
                    // for InvalidParameterException the cause's message is used; any other
                    // exception uses its own message, which is null when e is null.
                    val errorMessage: String?
                    when (e) {
                        is UsernameExistsException -> {
                            errorMessage = getString(R.string.acc_an_account_with_given_email_exists)
                        }
                        is InvalidParameterException -> {
                            // Shows the cause's message, or the exception's own when there is no cause.
                            errorMessage = e.cause?.localizedMessage ?: e.localizedMessage
                        }
                        else -> {
                            errorMessage = e?.message
                        }
                    }
                    // The chosen message, possibly null, is inserted into the error-format string,
                    // and an extra true flag is passed to the dialog.
                    showMsgDialog(getString(R.string.com_wac_strut), String.format(getString(R.string.acc_error_format),
                        errorMessage), { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }, null, true)
                }
            }
        })
    }

    /**
     * Empties all three inputs so that a second sign-up cannot resend the same values by accident.
     */
    private fun clearTextAfterSignUp() {
        requireView().findViewById<EditText>(R.id.et_signUp_name).setText("")
        requireView().findViewById<EditText>(R.id.et_signUp_email).setText("")
        requireView().findViewById<EditText>(R.id.et_signUp_password).setText("")
    }

    private fun showHidePassword() {
        // Flips the state first; the label then names the opposite action, for example "hide"
        // while the password is visible.
        isShow = !isShow
        if (isShow) {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).text = getString(R.string.acc_hide)
            requireView().findViewById<EditText>(R.id.et_signUp_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).text = getString(R.string.acc_show)
            requireView().findViewById<EditText>(R.id.et_signUp_password).transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the password text after the transformation method
        // changes.
        requireView().findViewById<EditText>(R.id.et_signUp_password)
            .setSelection(requireView().findViewById<EditText>(R.id.et_signUp_password).text.length)
    }

}
