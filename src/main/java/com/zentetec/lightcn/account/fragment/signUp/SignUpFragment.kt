/*
 * Collects a name, email and password, checks them locally, and registers a new user with
 * AWSMobileClient.signUp, using the email as the username. Both buttons route through onClick: one
 * toggles password visibility, the other runs startSignUp, which validates and then calls
 * signUpNew. On success the email and password go to targetFragment through onActivityResult, the
 * fields are cleared and the first tab of account_tab_layout is selected. On error a dialog shows
 * a mapped message. All UI work from the callbacks is posted with runOnUiThread.
 */
package com.zentetec.lightcn.account.fragment.signUp

import android.app.Activity
import android.content.DialogInterface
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
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.utils.ConnectionStateMonitor
import com.zentetec.lightcn.common.utils.InputCheckUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OnClickUtils
import java.util.HashMap
import java.util.Locale

class SignUpFragment : BaseFragment(), View.OnClickListener {
    /**
     * Whether the password is shown as plain text; starts false and flips on each toggle.
     */
    private var isShow = false

    companion object {
        @JvmStatic fun newInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_sign_up

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // The observer lambda is empty, so emitted values are not acted on here.
            ConnectionStateMonitor(it).observe(this, { })
        }
    }

    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_sign_up).setOnClickListener(this)
    }

    override fun lazyFetchData() {}

    /**
     * Matches the clicked view against fresh lookups of the two views; clicks from any other view
     * are ignored.
     */
    override fun onClick(view: View) {
        when (view) {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide) -> showHidePassword()
            requireView().findViewById<Button>(R.id.btn_sign_up) -> startSignUp()
        }
    }

    private fun startSignUp() {
        // When OnClickUtils.isFastClick reports true, the tap is dropped before any input is read.
        if (OnClickUtils.isFastClick()) {
            return
        }

        val name = requireView().findViewById<EditText>(R.id.et_signUp_name).text.toString().trim()
        val email = requireView().findViewById<EditText>(R.id.et_signUp_email).text.toString().trim().toLowerCase(Locale.ROOT)
        // The password is trimmed too, so leading or trailing spaces are not part of what is sent.
        val password = requireView().findViewById<EditText>(R.id.et_signUp_password).text.toString().trim()

        // All three fields must be non-empty after trimming. The email is checked first, then the
        // password, and the first failure shows a dialog and returns.
        if (name.isNotEmpty() && email.isNotEmpty() && password.isNotEmpty()) {

            if (!InputCheckUtils.isEmailValid(email)) {
                //Email is not valid
                showMsgDialog(getString(R.string.com_zentetec),
                            getString(R.string.acc_tip_enter_valid_email),
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                            null)
                return
            }

            if (!InputCheckUtils.checkPassword(password)) {
                //password format is invalid
                showMsgDialog(getString(R.string.acc_password_error_title),
                        getString(R.string.acc_password_format),
                        DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                        null)
                return
            }

            signUpNew(name, email, password)
        } else {
            //Name, email and password need to be filled out to sign up a new user
            showMsgDialog(getString(R.string.com_zentetec),
                    getString(R.string.acc_tip_fill_out_all_fields),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                    null)
        }
    }

    /**
     * The loading indicator shown here is dismissed in both callbacks, but only when activity is
     * non-null.
     */
    private fun signUpNew(givenName: String, email: String, pwd: String) {
        showLoading(getString(R.string.acc_please_wait), getString(R.string.acc_signing_up))

        val userAttributes = HashMap<String, String>()
        // The email is both the username and the email attribute; given_name is added only when
        // non-empty, which startSignUp already guarantees.
        userAttributes["email"] = email
        if (!TextUtils.isEmpty(givenName)) {
            userAttributes["given_name"] = givenName
        }

        AWSMobileClient.getInstance().signUp(email, pwd, userAttributes, null, object : Callback<SignUpResult> {
            override fun onResult(result: SignUpResult) {
                LogUtil.d("signUpNew, Result: $result")

                // If the fragment has no activity when the result arrives, the whole block is
                // skipped, including dismissLoading and clearing the fields.
                activity?.runOnUiThread {
                    dismissLoading()

                    // Without a target fragment the credentials are not passed on, but the
                    // remaining success steps still run.
                    targetFragment?.let {
                        val bundle = Intent().apply {
                            putExtra(KEY_EXTRA_EMAIL, email)
                            putExtra(KEY_EXTRA_PWD, pwd)
                        }
                        it.onActivityResult(targetRequestCode, Activity.RESULT_OK, bundle)
                    }

                    clearTextAfterSignUp()

                    val tabLayout = activity?.findViewById<TabLayout?>(R.id.account_tab_layout)
                    // Selects tab index 0; if the layout or that tab is missing, nothing is
                    // selected.
                    tabLayout?.getTabAt(0)?.select()

                    toastMsg(getString(R.string.acc_sign_up_successfully))
                }
            }

            override fun onError(error: Exception) {
                LogUtil.d("signUpNew, Sign up failed $error")

                activity?.runOnUiThread {
                    dismissLoading()

                    // For InvalidParameterException the cause's message is shown. With no cause,
                    // the service's own error message is shown.
                    val errorMsg = when (error) {
                        is UsernameExistsException -> getString(R.string.acc_an_account_with_given_email_exists)
                        is InvalidParameterException -> error.cause?.localizedMessage ?: error.errorMessage
                        else -> error.message
                    }
                    showMsgDialog(getString(R.string.com_zentetec),
                            String.format(getString(R.string.acc_error_format), errorMsg),
                            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                            null,
                            true
                    )
                }
            }
        })
    }

    /**
     * Resets all three inputs to empty text; the show/hide state is left unchanged.
     */
    private fun clearTextAfterSignUp() {
        requireView().findViewById<EditText>(R.id.et_signUp_name).setText("")
        requireView().findViewById<EditText>(R.id.et_signUp_email).setText("")
        requireView().findViewById<EditText>(R.id.et_signUp_password).setText("")
    }

    private fun showHidePassword() {
        isShow = !isShow
        // After flipping, true shows the plain password with a Hide label and false masks it with
        // a Show label.
        if (isShow) {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).text = getString(R.string.acc_hide)
            requireView().findViewById<EditText>(R.id.et_signUp_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<TextView>(R.id.tv_signUp_show_hide).text = getString(R.string.acc_show)
            requireView().findViewById<EditText>(R.id.et_signUp_password).transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Moves the cursor to the end of the text after the transformation change.
        requireView().findViewById<EditText>(R.id.et_signUp_password).apply { setSelection(text.length) }
    }
}
