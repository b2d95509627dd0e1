package com.zentetec.lightcn.account.fragment.forgetpassword

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import com.zentetec.lightcn.account.R
import com.zentetec.lightcn.account.activity.ForgotPasswordActivity
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.InputCheckUtils
import kotlinx.android.synthetic.main.fragment_reset_password.*

class ResetPasswordFragment : BaseFragment() {

    private var isShow = false
    private var mActivity: ForgotPasswordActivity?= null

    override fun lazyFetchData() {
    }

    //to get layout id
    override val layoutId: Int
        get() = R.layout.fragment_reset_password

    override fun initViews(){
        setToolbarBackButton(false, false)

        update_submit_button.setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                startUpdate()
            }
        })

        //button to show and hide password
        tv_show_hide.setOnClickListener(object :OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                hideShow()
            }
        })

    }

    //change control as click on show or hide
    private fun hideShow(){
        // isShow starts false, so the first click reveals the password and switches the label to
        // "hide".
        isShow = !isShow //toggle flag
        if(isShow){
            //define what to do when is show
            tv_show_hide.text = getString(R.string.acc_hide)
            update_password_textview.transformationMethod =
                HideReturnsTransformationMethod.getInstance()
        }else{
            tv_show_hide.text = getString(R.string.acc_show)
            update_password_textview.transformationMethod =
                PasswordTransformationMethod.getInstance()
        }

        //move selection after changing from show to hide password and vise versa
        update_password_textview.setSelection(if(TextUtils.isEmpty(update_password_textview.text)) 0 else update_password_textview.length())
    }

    private fun startUpdate(){
        val newPassword = update_password_textview.text.toString()
        //check strong password
        if(!InputCheckUtils.checkPassword(newPassword.trim())){
            showMsgDialog(getString(R.string.com_zentetec),
                getString(R.string.acc_password_format),
                { dialog, _ -> dialog.dismiss() }, null,
            )

            return
        }

        val promoCode = update_code_textview.text.toString()
        // Both values are passed on trimmed. A blank code falls through to the fill-out-all-fields
        // dialog below.
        if(promoCode.trim().isNotEmpty() && newPassword.trim().isNotEmpty()){
            //call the Activity to set the new password
            mActivity?.didSetNewPassword(update_password_textview.text.toString().trim(), update_code_textview.text.toString().trim())
            return
        }

        //if user does not fill out all the above fields, show a message dialog and return
        showMsgDialog(getString(R.string.com_zentetec),
            getString(R.string.acc_tip_fill_out_all_fields),
            { dialog, _ -> dialog.dismiss() }, null,
        )
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(): ResetPasswordFragment= ResetPasswordFragment()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Without a ForgotPasswordActivity host mActivity stays null and submitting does nothing.
        if(context is ForgotPasswordActivity){
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }
}
