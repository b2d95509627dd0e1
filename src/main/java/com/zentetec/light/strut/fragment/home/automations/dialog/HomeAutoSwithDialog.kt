/*
 * Shows a dialog for one automation, looked up in Realm by the address passed to newInstance, and
 * lets the user switch it on or off. onCreate builds the presenter and opens Realm. onCreateDialog
 * sets the layout and calls initView, which attaches the presenter, fills the name and switch from
 * a copy of the stored automation, and wires the switch to switchAutomation. The presenter answers
 * through showModifySuccess or showModifyFail, and each shows a toast. onDestroyView detaches the
 * presenter, and onDestroy destroys it and closes the Realm opened in onCreate.
 */
package com.zentetec.light.strut.fragment.home.automations.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zentetec.light.common.dialog.BaseDialogFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R

import io.realm.Realm

class HomeAutoSwithDialog : BaseDialogFragment(), HomeAutoSwitchConstract.View {

    private var mHomeAutoSwitchPresenter: HomeAutoSwitchPresenter? = null
    private var mRealm: Realm? = null
    private var mAutoAddr: Int = 0
    /**
     * Toast text chosen by the latest switch change and shown by showModifySuccess; it stays null
     * until the switch is first changed.
     */
    private var mSwitchMsg: String? = null
    private var mAutomationObject: AutomationObject? = null

    companion object {
        const val KEY_PARAMS_Addr = "auto_addr"
        @JvmStatic
        fun newInstance(autoAddr: Int): HomeAutoSwithDialog {
            val dialog = HomeAutoSwithDialog()
            val args = Bundle()
            args.putInt(KEY_PARAMS_Addr, autoAddr)
            dialog.arguments = args
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHomeAutoSwitchPresenter = HomeAutoSwitchPresenter()
        mRealm = Realm.getDefaultInstance()
        arguments?.let {
            mAutoAddr = it.getInt(KEY_PARAMS_Addr)
            // findFirst yields null when no automation has this address, and initView then leaves
            // the name and switch at their layout defaults; without arguments, mAutoAddr stays 0.
            mAutomationObject = mRealm?.where(AutomationObject::class.java)?.equalTo("addr",mAutoAddr)?.findFirst()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
        // The layout is set after show(), and the findViewById calls in initView rely on it; their
        // !! assertions throw if an id is missing.
        alertDialog.setContentView(R.layout.dialog_automation_switch)
        alertDialog.window!!.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        alertDialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        initView(alertDialog)
        return alertDialog
    }


    private fun initView(alertDialog: AlertDialog) {
        mHomeAutoSwitchPresenter?.attach(this)
        val mTvNameAutomation = alertDialog.findViewById<TextView>(R.id.dialog_name_auto)!!
        val mIvCloseDialog = alertDialog.findViewById<ImageView>(R.id.dialog_auto_close)!!
        val mSwitchEnable = alertDialog.findViewById<Switch>(R.id.dialog_auto_switch)!!

        mAutomationObject?.let {
            val copyBean = mRealm?.copyFromRealm(it)
            copyBean?.let { bean ->
                mTvNameAutomation.text = bean.name
                // Set before the change listener below is attached, so loading the stored state
                // sends no request.
                mSwitchEnable.isChecked = bean.isEnabled
                LogUtil.d("set copy data over")
            }
        }
        mIvCloseDialog.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                alertDialog.dismiss()
            }
        })

        mSwitchEnable.setOnCheckedChangeListener { _, isSelect ->
            mSwitchMsg = alertDialog.context.getString(if (isSelect) R.string.enable_auto_success else R.string.disable_auto_success)
            LogUtil.d(" mHomeAutoSwitchPresenter modifyAutomation: isSelect =$isSelect")
            mHomeAutoSwitchPresenter?.switchAutomation(this@HomeAutoSwithDialog.mAutoAddr, isSelect)
        }
    }

    override fun showModifySuccess() {
        toastMsg("$mSwitchMsg.")
    }

    override fun showModifyFail() {
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHomeAutoSwitchPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHomeAutoSwitchPresenter?.destroy()
        mHomeAutoSwitchPresenter = null
        // Closed after the presenter is released; mAutomationObject belongs to this Realm and must
        // not be read after it closes.
        mRealm?.close()
        mRealm = null
    }
}
