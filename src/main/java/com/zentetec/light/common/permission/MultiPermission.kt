/*
 * Requests a fixed list of Android runtime permissions from a fragment and reports one combined
 * allow or deny result through a callback. registerMultiBeforeStarted must run first, while the
 * fragment can still register for activity results, because it stores both the callback and the
 * launcher that requestMultiPermission later uses. requestMultiPermission drops permissions that
 * are already granted. It then either launches the system request at once or first shows an
 * explanatory dialog whose OK button launches it. The result handler stops at the first denied
 * name and shows a dialog that offers the app's system settings page.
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
import androidx.fragment.app.FragmentManager
import com.zentetec.light.common.dialog.MsgDialogFragment
import com.zentetec.light.common.utils.LogUtil

/**
 * Names are expected as full manifest strings such as android.permission.CAMERA, since the display
 * text is built by stripping that prefix.
 */
abstract class MultiPermission(private val nameList: List<String>, var tipTitle: String? = null) {

    /**
     * Stays null until registerMultiBeforeStarted runs, so a request made before that launches
     * nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    private var mCallback: Callback? = null
    /**
     * Each %s receives a readable name; for example, android.permission.BLUETOOTH_SCAN is
     * lowercased and stripped to bluetooth scan.
     */
    private var mRequestFormat = "APP needs %s Permission in this place."
    private var mDeniedFormat = "APP needs %s Permission to work better. Need to allow it in system settings."

    interface Callback {
        fun onPermissionResult(allow: Boolean)
    }

    fun registerMultiBeforeStarted(fragment: Fragment, callback: Callback?) {
        mCallback = callback
        permissionLauncher =
            fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { isGrantedMap ->
                var isAllAllow = true
                // With an empty list this handler reports false, while requestMultiPermission
                // reports true for the same list.
                if (nameList.isNotEmpty()) {
                    for (name in nameList) {
                        // Only an explicit false counts as denied; a name missing from the map
                        // reads as null and is skipped.
                        if (isGrantedMap[name] == false) {
                            isAllAllow = false
                            // Only the first denied name gets a dialog because the loop breaks
                            // afterwards, and for this case the callback is fired by the dialog
                            // buttons.
                            showMsgDialog(
                                fragment.childFragmentManager,
                                tipTitle,
                                String.format(mDeniedFormat, name.lowercase().replace("android.permission.","").replace("_"," ")),
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.dismiss()
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    // Points the intent at this app's details page in system
                                    // settings, where the user can grant the permission by hand.
                                    val uri = Uri.parse("package:" + fragment.context?.packageName)
                                    intent.data = uri
                                    fragment.startActivity(intent)
                                    mCallback?.onPermissionResult(false)
                                },
                                DialogInterface.OnClickListener { dialog, which ->
                                    dialog.cancel()
                                    mCallback?.onPermissionResult(false)
                                }
                            )

                            break
                        }
                    }
                    // The callback gets true here only when no name was denied, because the denied
                    // path already reports false from its dialog.
                    if (isAllAllow) mCallback?.onPermissionResult(isAllAllow)
                } else {
                    mCallback?.onPermissionResult(false)
                }
            }
    }

    fun requestMultiPermission(fragment: Fragment) {
        if (nameList.isNotEmpty()) {
            // Keeps only the permissions not yet granted; if none remain, the callback gets true
            // without any request.
            val neednameList = nameList.filter {
                ContextCompat.checkSelfPermission(
                    fragment.requireContext(),
                    it
                ) != PackageManager.PERMISSION_GRANTED
            }
            if (neednameList.isNotEmpty()) {
                var reqStr = ""
                if(neednameList.size == 1){
                    reqStr = neednameList[0].lowercase().replace("android.permission.","").replace("_"," ")
                }else{
                    // Joins the readable names with commas; for example, CAMERA and RECORD_AUDIO
                    // give camera, record audio.
                    neednameList.forEachIndexed { index, it ->
                        if(index == neednameList.size-1){
                            reqStr += it.lowercase().replace("android.permission.","").replace("_"," ")
                        }else{
                            reqStr += it.lowercase().replace("android.permission.","").replace("_"," ") +", "
                        }
                    }
                }
                var isShowRequestRationale = false
                // The system request launches as soon as any missing permission wants a rationale.
                // The break then prevents a second launch and leaves isShowRequestRationale true,
                // which skips the app's own dialog below.
                for (it in neednameList) {
                    LogUtil.d("$it ShowRequestRationale = ${fragment.shouldShowRequestPermissionRationale(it)}")
                    isShowRequestRationale = fragment.shouldShowRequestPermissionRationale(it)
                    if(!isShowRequestRationale){
                        continue
                    }
                    permissionLauncher?.launch(neednameList.toTypedArray())
                    break
                }
                // Add the settings label for bluetooth scan.
                if(reqStr.contains("bluetooth scan")){
                    reqStr = reqStr.replace("bluetooth scan","bluetooth scan(Nearby devices)")
                }
                // When no missing permission wants a rationale, the app explains the request
                // itself and launches only after OK.
                if(!isShowRequestRationale){
                    showMsgDialog(
                        fragment.childFragmentManager,
                        tipTitle,
                        String.format(mRequestFormat,reqStr),
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            // launch returns Unit, so the elvis branch runs only when the launcher
                            // was never registered, and it then reports false.
                            permissionLauncher?.launch(neednameList.toTypedArray())?:mCallback?.onPermissionResult(false)
                        },
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.cancel()
                            mCallback?.onPermissionResult(false)
                        }
                    )
                }
            } else {
                mCallback?.onPermissionResult(true)
            }
        } else {
            mCallback?.onPermissionResult(true)
        }
    }

    private fun showMsgDialog(
        fragmentManager: FragmentManager,
        title: String?,
        msg: String,
        okClickListener: DialogInterface.OnClickListener?,
        cancelClickListener: DialogInterface.OnClickListener?
    ): MsgDialogFragment {
        // The dialog can be cancelled and is shown under a fixed tag; its two buttons do all the
        // result reporting.
        val dialogFragment = MsgDialogFragment.newInstance(title, msg, true, true)
        dialogFragment.setOkClickListener(okClickListener)
        dialogFragment.setCancelClickListener(cancelClickListener)
        dialogFragment.isCancelable = true
        dialogFragment.show(fragmentManager, "tag_permission_dialog")
        return dialogFragment
    }
}
