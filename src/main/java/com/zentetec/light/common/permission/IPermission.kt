/*
 * Wraps one runtime permission in a two-step flow. A register call must run first: it stores the
 * callback and binds an ActivityResult launcher. Then request checks the current grant and either
 * reports at once, shows a rationale dialog, or launches the system prompt. Each step has a
 * Fragment overload and a FragmentActivity overload, and they share the launcher, the callback and
 * the three tip texts. When the text for a case is null or empty, no dialog appears and the result
 * is false.
 */
package com.zentetec.light.common.permission

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zentetec.light.common.dialog.MsgDialogFragment

/**
 * @Information 对权限请求的封装
 */
abstract class IPermission(private val name: String) {

    //权限请求入口
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * Set only by registerBeforeStarted, and a later register call replaces it; without one, every
     * result is dropped because each report goes through a safe call.
     */
    private var mCallback: Callback? = null

    //三个不同界面的 tip 文字
    //权限被拒绝后再次申请时的提示
    var requestDesc: String? = null

    //跳转到设置界面去开启权限时的提示
    var deniedDesc: String? = null

    /**
     * Title shared by both dialogs and passed to them as is, so it may stay null.
     */
    var tipTitle: String? = null

    /**
     * Sets all three tip texts at once; the subclasses that pass only a name leave them null
     * unless the public properties are set later, so a refusal then reports false with no dialog.
     */
    constructor(name: String, title: String?, reqDesc: String?, deniedDesc: String?) : this(name) {
        tipTitle = title
        requestDesc = reqDesc
        this.deniedDesc = deniedDesc
    }

    //在申请权限之前，先注册权限请求
    fun registerBeforeStarted(frg: Fragment, callback: Callback?) {
        // The result lambda reads this field when the result arrives, so it uses whichever
        // callback is current at that moment.
        mCallback = callback
        // The ActivityResult API throws if registration happens after the host is started, hence
        // the name; the returned launcher is what request later uses.
        permissionLauncher = frg.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                mCallback?.onPermissionResult(true)
            } else {
                // The system prompt was refused: with no denied text the flow ends at false;
                // otherwise a dialog offers to open this app's settings page.
                if (deniedDesc.isNullOrEmpty()) {
                    //拒绝，且未设置提示语，则直接返回未获取权限
                    mCallback?.onPermissionResult(false)
                } else {
                    //拒绝，申请权限的时候，引导用户去设置界面开启
                    showMsgDialog(
                        frg.childFragmentManager, tipTitle, deniedDesc,
                        { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            // The OK path opens the app details screen and never calls the
                            // callback, so the caller gets no result from this branch.
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.parse("package:" + frg.context?.packageName)
                            frg.startActivity(intent)
                        }
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                        mCallback?.onPermissionResult(false)
                    }
                }
            }
        }
    }

    //在申请权限之前，先注册权限请求
    fun registerBeforeStarted(activity: FragmentActivity, callback: Callback?) {
        mCallback = callback
        // Mirrors the Fragment overload but registers with the activity and shows dialogs through
        // its supportFragmentManager; whichever overload ran last owns the launcher and callback.
        permissionLauncher = activity.registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted: Boolean ->
            if (isGranted) {
                mCallback?.onPermissionResult(true)
            } else {
                if (deniedDesc.isNullOrEmpty()) {
                    //拒绝，且未设置提示语，则直接返回未获取权限
                    mCallback?.onPermissionResult(false)
                } else {
                    //拒绝，申请权限的时候，引导用户去设置界面开启
                    showMsgDialog(
                        activity.supportFragmentManager, tipTitle, deniedDesc,
                        { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.parse("package:" + activity.packageName)
                            activity.startActivity(intent)
                        }
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                        mCallback?.onPermissionResult(false)
                    }
                }
            }
        }
    }

    //申请权限
    fun request(frg: Fragment) {
        // requireContext throws if the fragment is not attached, so this overload must only be
        // called while it is.
        val checked = ContextCompat.checkSelfPermission(frg.requireContext(), name)
        // Already granted: report true at once without launching anything.
        if (PackageManager.PERMISSION_GRANTED == checked) {
            //已获取权限
            mCallback?.onPermissionResult(true)
        } else {
            // This is true when the user denied an earlier request without blocking further
            // prompts; the request text then decides between a dialog and an immediate false.
            if (frg.shouldShowRequestPermissionRationale(name)) {
                //请求权限被拒绝后，再次去申请
                if (requestDesc.isNullOrEmpty()) {
                    //无提示语，直接视为取消授权
                    mCallback?.onPermissionResult(false)
                } else {
                    //使用提示语弹窗，再次提醒用户去开启权限
                    showMsgDialog(
                        frg.childFragmentManager, tipTitle, requestDesc, { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            // launch returns Unit, so the let block is never null and the elvis
                            // fires only when no launcher was registered, reporting false instead
                            // of prompting.
                            permissionLauncher?.let {
                                //申请权限
                                it.launch(name)
                            } ?: mCallback?.onPermissionResult(false)
                        }
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                        mCallback?.onPermissionResult(false)
                    }
                }
            } else {
                //无权限，去申请
                permissionLauncher?.let {
                    //申请权限
                    it.launch(name)
                } ?: mCallback?.onPermissionResult(false)
            }
        }
    }

    //申请权限
    fun request(activity: FragmentActivity) {
        // Same decision tree as the Fragment overload, with the activity serving as the context.
        val checked = ContextCompat.checkSelfPermission(activity, name)
        if (PackageManager.PERMISSION_GRANTED == checked) {
            //已获取权限
            mCallback?.onPermissionResult(true)
        } else {
            // The rationale check is made on the activity here, which is why this overload shows
            // its dialog through the supportFragmentManager.
            if (activity.shouldShowRequestPermissionRationale(name)) {
                //请求权限被拒绝后，再次去申请
                if (requestDesc.isNullOrEmpty()) {
                    //无提示语，直接视为取消授权
                    mCallback?.onPermissionResult(false)
                } else {
                    //使用提示语弹窗，再次提醒用户去开启权限
                    showMsgDialog(
                        activity.supportFragmentManager, tipTitle, requestDesc, { dialog: DialogInterface, _: Int ->
                            dialog.dismiss()
                            permissionLauncher?.let {
                                //申请权限
                                it.launch(name)
                            } ?: mCallback?.onPermissionResult(false)
                        }
                    ) { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                        mCallback?.onPermissionResult(false)
                    }
                }
            } else {
                //无权限，去申请
                permissionLauncher?.let {
                    //申请权限
                    it.launch(name)
                } ?: mCallback?.onPermissionResult(false)
            }
        }
    }

    //无权限弹窗，可选择去开启权限
    private fun showMsgDialog(
        fragmentManager: FragmentManager,
        title: String?,
        msg: String?,
        oKClickListener: DialogInterface.OnClickListener?,
        cancelClickListener: DialogInterface.OnClickListener?
    ): MsgDialogFragment {
        // Both OK and Cancel buttons are always shown, whatever the caller passes as listeners.
        val permissionDialog =
            MsgDialogFragment.newInstance(title, msg, isBtnOK = true, isBtnCancel = true)
        permissionDialog.setOkClickListener(oKClickListener)
        permissionDialog.setCancelClickListener(cancelClickListener)
        permissionDialog.isCancelable = true
        permissionDialog.show(fragmentManager, "tag_permission_dialog")
        return permissionDialog
    }

    //回调结果
    interface Callback {
        /**
         * Receives true only when the permission is already held or the system prompt grants it;
         * every other path that reports uses false.
         */
        fun onPermissionResult(allow: Boolean)
    }
}
