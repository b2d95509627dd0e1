/*
 * Shows a dialog with a single switch that enables or disables a stored automation. onCreate reads
 * the automation address from the arguments and looks up its record in the default Realm.
 * onCreateDialog builds the dialog and fills in the name and switch state from a detached copy of
 * that record. Each toggle sends the new state through the presenter, which answers with
 * showModifySuccess or showModifyFail. The Realm stays open from onCreate until onDestroy, and the
 * presenter is attached in initView and detached in onDestroyView.
 */
package com.zentetec.lightcn.strut.fragment.home.automations.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.zentetec.lightcn.common.dialog.BaseDialogFragment
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R

import io.realm.Realm

import com.zentetec.lightcn.common.listener.OnSingleClickListener

class HomeAutoSwithDialog : BaseDialogFragment() , HomeAutoSwitchConstract.View{
    private var mHomeAutoSwitchPresenter: HomeAutoSwitchPresenter? = null
    private var mRealm: Realm? = null
    private var mAutomationObject: AutomationObject? = null
    private var mAutoAddr: Int = 0
    /**
     * Holds the message chosen at the most recent toggle and is shown on success. It is null until
     * the switch first changes.
     */
    private var mSwitchMsg: String? = null

    companion object {

        const val KEY_PARAMS_Addr = "auto_addr"
        @JvmStatic
        fun newInstance(autoAddr : Int) =
                HomeAutoSwithDialog().apply {
                    arguments = Bundle().apply {
                        putInt(KEY_PARAMS_Addr, autoAddr)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHomeAutoSwitchPresenter = HomeAutoSwitchPresenter()
        mRealm = Realm.getDefaultInstance()
        arguments?.apply {
            mAutoAddr = this.getInt(KEY_PARAMS_Addr)
            // This is null when no record has that address, and the dialog then keeps the layout's
            // default name and switch state. Without arguments the address stays 0.
            mAutomationObject = mRealm?.where(AutomationObject::class.java)?.equalTo("addr", mAutoAddr)?.findFirst()
        }
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val alertDialog = AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create()
        alertDialog.setCanceledOnTouchOutside(false)
        // The dialog is shown before setContentView, so the custom layout replaces the content
        // that AlertDialog installs when it is created.
        alertDialog.show()
        alertDialog.setContentView(R.layout.dialog_automation_switch)
        val dialogWindow: Window = alertDialog.window!!
        // Both values are -2, which is WRAP_CONTENT, for width and height.
        dialogWindow.setLayout(-2, -2)
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        initView(alertDialog)
        return alertDialog
    }

    private fun initView(alertDialog: AlertDialog) {
        mHomeAutoSwitchPresenter?.attach(this)
        val dialogNameAuto = alertDialog.findViewById<TextView>(R.id.dialog_name_auto)!!
        val dialogAutoClose = alertDialog.findViewById<ImageView>(R.id.dialog_auto_close)!!
        val dialogSwitch = alertDialog.findViewById<Switch>(R.id.dialog_auto_switch)!!
        mAutomationObject?.apply {
            var itemData = mRealm?.copyFromRealm(this)
            if (itemData != null) {
                dialogNameAuto.text = itemData!!.name
                dialogSwitch.isChecked = itemData!!.isEnabled
                LogUtil.d("set copy data over")
            }
        }
        dialogAutoClose.setOnClickListener(object : OnSingleClickListener() {
            /**
             * 单击响应
             * @param v View
             */
            override fun onSingleClick(v: View) {
                alertDialog.dismiss()
            }
        })
        // The isChecked assignment above runs before this listener is attached, so filling in the
        // initial state sends no request.
        dialogSwitch.setOnCheckedChangeListener { _, isSelect ->
            mSwitchMsg = if(isSelect){
                alertDialog.context.getString(R.string.enable_auto_success)
            } else {
                alertDialog.context.getString(R.string.disable_auto_success)
            }
            LogUtil.d(" mHomeAutoSwitchPresenter modifyAutomation: isSelect =$isSelect")
            mHomeAutoSwitchPresenter?.switchAutomation(mAutoAddr, isSelect)
        }
    }

    override fun showModifySuccess() {
        // Adds a period to the message chosen at toggle time.
        toastMsg("$mSwitchMsg.")
    }

    override fun showModifyFail() {
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This is paired with the attach call in initView.
        mHomeAutoSwitchPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHomeAutoSwitchPresenter?.destroy()
        mHomeAutoSwitchPresenter = null
        // Closes the instance opened in onCreate, after the presenter has been destroyed.
        mRealm?.close()
        mRealm = null
    }

}
