/*
 * Collects an email address for a password reset and forwards it to the host activity. A
 * single-click listener on the submit button runs submitEmail. For a blank field, submitEmail
 * shows a warning dialog. Otherwise it passes the address to the host. The host reference is set
 * in onAttach and cleared in onDetach, so a submit reaches the activity only while the fragment is
 * attached to a ForgotPasswordActivity.
 */
package com.zentetec.light.account.fragment.forgetpassword

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.zentetec.light.account.R
import com.zentetec.light.account.activity.ForgotPasswordActivity
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import java.util.Locale

class ForgotFragment : BaseFragment() {

    /**
     * Set only while the fragment is attached, and only when the host is a ForgotPasswordActivity;
     * with any other host it stays null.
     */
    private var mActivity: ForgotPasswordActivity? = null

    override fun getLayoutId(): Int = R.layout.fragment_forgot

    companion object {
        @JvmStatic
        fun newInstance(): ForgotFragment {
            return ForgotFragment()
        }
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarBackButton(false, false)

        requireView().findViewById<Button>(R.id.forgot_submit).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                submitEmail()
            }
        })
    }

    private fun submitEmail() {
        // Input made only of spaces, such as "   ", is blank after trim, so it shows the dialog
        // instead of being sent.
        if (requireView().findViewById<EditText>(R.id.forgot_email_textfield).text.toString().trim().isBlank()) {
            showMsgDialog(
                getString(R.string.com_wac_strut),
                getString(R.string.acc_msg_fill_out_email),
                { dialog: DialogInterface, _: Int -> dialog.dismiss() }, null
            )
            return
        }

        // The address is sent trimmed and lowercased in the root locale. If the host
        // is not ForgotPasswordActivity, mActivity is null and the tap does nothing.
        mActivity?.didClickForgotPassword(
            requireView().findViewById<EditText>(R.id.forgot_email_textfield).text.toString()
                .trim().lowercase(Locale.ROOT)
        )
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
