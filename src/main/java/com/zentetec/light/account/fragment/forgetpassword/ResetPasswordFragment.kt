/*
 * Lets the user enter a verification code and a new password, then passes both to the host
 * activity. initViews wires two single-click listeners: one toggles password visibility, the other
 * runs startUpdate. startUpdate checks the password format first, then checks that both fields are
 * non-empty. Only then does it call the host with the trimmed password and code. The host
 * reference exists only between onAttach and onDetach, and only for a ForgotPasswordActivity host.
 */
package com.zentetec.light.account.fragment.forgetpassword

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.zentetec.light.account.R
import com.zentetec.light.account.activity.ForgotPasswordActivity
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.utils.InputCheckUtils

class ResetPasswordFragment : BaseFragment() {

    private var mActivity: ForgotPasswordActivity? = null

    /**
     * Visibility state of the password field: false means masked, and each tap on the show/hide
     * label flips it.
     */
    private var isShow = false

    override fun getLayoutId(): Int = R.layout.fragment_reset_password

    companion object {
        @JvmStatic
        fun newInstance(): ResetPasswordFragment {
            return ResetPasswordFragment()
        }
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarBackButton(false, false)

        requireView().findViewById<Button>(R.id.update_submit_button).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                startUpdate()
            }
        })

        requireView().findViewById<TextView>(R.id.tv_show_hide).setOnClickListener(object :
            OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                hideShow()
            }
        })
    }

    /**
     * The label always names what the next tap will do: while the password is shown it reads the
     * hide string, and while masked it reads the show string.
     */
    private fun hideShow() {
        isShow = !isShow
        if (isShow) {
            requireView().findViewById<TextView>(R.id.tv_show_hide).text = getString(R.string.acc_hide)
            requireView().findViewById<EditText>(R.id.update_password_textview)
                .transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            requireView().findViewById<TextView>(R.id.tv_show_hide).text = getString(R.string.acc_show)
            requireView().findViewById<EditText>(R.id.update_password_textview)
                .transformationMethod = PasswordTransformationMethod.getInstance()
        }

        // Swapping the transformation method moves the cursor, so it is put back at the end of the
        // text; for empty text the end is index 0.
        requireView().findViewById<EditText>(R.id.update_password_textview).apply {
            setSelection(if (TextUtils.isEmpty(text)) 0 else text.length)
        }
    }

    private fun startUpdate() {
        // The format check runs first, so an empty password reaches the fill-out-all-fields
        // message only if checkPassword accepts an empty string.
        if (!InputCheckUtils.checkPassword(requireView().findViewById<EditText>(R.id.update_password_textview).text.toString().trim())) {
            showMsgDialog(
                getString(R.string.com_wac_strut), getString(R.string.acc_password_format),
                { dialog: DialogInterface, _: Int -> dialog.dismiss() },
                null
            )

            return
        }

        // This branch mainly catches an empty code; a blank password gets here only when
        // checkPassword let it through.
        if (requireView().findViewById<EditText>(R.id.update_code_textview).text.toString().trim()
                .isEmpty() || requireView().findViewById<EditText>(R.id.update_password_textview).text.toString().trim().isEmpty()
        ) {
            showMsgDialog(
                getString(R.string.com_wac_strut),
                getString(R.string.acc_tip_fill_out_all_fields),
                { dialog: DialogInterface, _: Int -> dialog.dismiss() }, null
            )
            return
        }

        // Arguments go password first, then code.
        mActivity?.didSetNewPassword(
            requireView().findViewById<EditText>(R.id.update_password_textview).text.toString()
                .trim(),
            requireView().findViewById<EditText>(R.id.update_code_textview).text.toString().trim()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is ForgotPasswordActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
