package com.zentetec.lightcn.account.fragment.forgetpassword

import android.content.Context
import android.view.View
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.activity.ForgotPasswordActivity
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import kotlinx.android.synthetic.main.fragment_forgot.*
import java.util.Locale

class ForgotFragment : BaseFragment() {

    private var mActivity: ForgotPasswordActivity?= null

    override fun lazyFetchData() {

    }

    //to get layout id
    override val layoutId: Int
        get() = R.layout.fragment_forgot

    override fun initViews(){

        setToolbarBackButton(false, false)

        forgot_submit.setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
               submitEmail()
            }
        })
    }

    private fun submitEmail(){
        // Blank or whitespace-only input shows a dialog and stops here, so the activity never gets
        // an empty address.
        if(forgot_email_textfield.text.toString().trim().isBlank()){
            showMsgDialog(getString(R.string.com_zentetec),
                getString(R.string.acc_msg_fill_out_email),
                { dialog, _ -> dialog.dismiss() }, null,
            )
            return
        }

        // The address is trimmed and lower-cased with the root locale before handing off.
        // Nothing happens unless the host is a ForgotPasswordActivity.
        mActivity?.didClickForgotPassword(forgot_email_textfield.text.toString().trim().toLowerCase(Locale.ROOT))
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(): ForgotFragment= ForgotFragment()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a ForgotPasswordActivity host is kept, so under any other host submit clicks are
        // silently ignored.
        if(context is ForgotPasswordActivity){
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
