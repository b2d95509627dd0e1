/*
 * Wraps one Android runtime permission in a request flow built on the Activity Result API, with
 * optional explanation dialogs. A caller first calls registerBeforeStarted with a fragment or
 * activity, which stores the callback and registers a launcher. Later, request checks the current
 * grant, may show a rationale dialog from requestDesc, and then launches the system prompt. The
 * launcher result goes to the callback. On a denial with deniedDesc set, a dialog appears instead,
 * and its OK button opens the app's settings page. Below API 23, every request reports true at
 * once.
 */
package com.zentetec.lightcn.common.permission

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.zentetec.lightcn.common.dialog.MsgDialogFragment

abstract class IPermission {

    /**
     * The permission string used by the grant check, the rationale check and the launcher.
     */
    private val name: String

    /**
     * The title for both the rationale dialog and the denied dialog. It is read only when a dialog
     * is shown, so a value set after registration still applies.
     */
    var tipTitle: String? = null

    /**
     * When null or empty, request skips the rationale dialog and reports false instead of
     * prompting again.
     */
    var requestDesc: String? = null

    /**
     * When null or empty, a denial is reported as false at once instead of showing the settings
     * dialog.
     */
    var deniedDesc: String? = null

    /**
     * Set by registerBeforeStarted; while it is null, every outcome is dropped silently.
     */
    private var mCallback: Callback? = null

    /**
     * Stays null below API 23 or before registration, and request treats a null launcher as a
     * denial.
     */
    private var permissionLauncher: ActivityResultLauncher<String>? = null

    /**
     * The subclasses pass only the name, so all three texts start as null until set through their
     * public properties.
     */
    constructor(name: String, tipTitle: String? = null, requestDesc: String? = null, deniedDesc: String? = null) {
        this.name = name
        this.tipTitle = tipTitle
        this.requestDesc = requestDesc
        this.deniedDesc = deniedDesc
    }

    /**
     * Registers the launcher, which the Activity Result API allows only before the fragment is
     * started. Calling it again replaces both the callback and the launcher.
     */
    fun registerBeforeStarted(
        fragment: Fragment,
        callback: Callback?) {

        mCallback = callback

        // Below API 23 no launcher is created, because request answers true there without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            permissionLauncher = fragment
                .registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                    if (isGranted) {
                        mCallback?.onPermissionResult(true)
                    } else {
                        // A denial shows the settings dialog only when deniedDesc has text.
                        if (!deniedDesc.isNullOrEmpty()) {
                            showMsgDialog(fragment.childFragmentManager,
                                tipTitle,
                                deniedDesc,
                                DialogInterface.OnClickListener{ dialog, _ ->
                                    dialog.dismiss()
                                    // OK sends the user to this app's details page in system
                                    // settings, and this path does not call the callback.
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.parse("package:" + fragment.context?.packageName)
                                    intent.data = uri
                                    fragment.startActivity(intent)
                                },
                                DialogInterface.OnClickListener{ dialog, _ ->
                                    dialog.cancel()
                                    // Cancel turns the denied dialog into a false result.
                                    mCallback?.onPermissionResult(false)
                                })
                        } else {
                            mCallback?.onPermissionResult(false)
                        }
                    }
                }
        }
    }

    /**
     * The same flow as the fragment overload, but dialogs go through the activity's
     * supportFragmentManager.
     */
    fun registerBeforeStarted(
       activity: FragmentActivity,
       callback: Callback?) {

        mCallback = callback

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            permissionLauncher = activity
                .registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
                    if (isGranted) {
                        mCallback?.onPermissionResult(true)
                    } else {
                        if (!deniedDesc.isNullOrEmpty()) {
                            showMsgDialog(activity.supportFragmentManager,
                                tipTitle,
                                deniedDesc,
                                DialogInterface.OnClickListener{ dialog, _ ->
                                    dialog.dismiss()
                                    val intent = Intent()
                                    intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                    val uri = Uri.parse("package:" + activity.packageName)
                                    intent.data = uri
                                    activity.startActivity(intent)
                                },
                                DialogInterface.OnClickListener{ dialog, _ ->
                                    dialog.cancel()
                                    mCallback?.onPermissionResult(false)
                                })
                        } else {
                            mCallback?.onPermissionResult(false)
                        }
                    }
                }
        }
    }

    /**
     * Resolves the permission in order: already granted gives true; if a rationale is due, the
     * dialog or a false result follows; otherwise the launcher prompts. For example, a first
     * request on API 31 with nothing granted skips the rationale and launches the prompt.
     */
    fun request(fragment: Fragment) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(fragment.requireContext(), name) ==
                PackageManager.PERMISSION_GRANTED) {
                mCallback?.onPermissionResult(true)
            } else if (fragment.shouldShowRequestPermissionRationale(name)) {
                if (!requestDesc.isNullOrEmpty()) {
                    // OK on this dialog leads to the system prompt, and its result then comes back
                    // through the registered launcher.
                    showMsgDialog(fragment.childFragmentManager,
                        tipTitle,
                        requestDesc,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            // A null launcher means registration never ran, so the prompt cannot
                            // be shown and false is reported.
                            if (permissionLauncher == null){
                                mCallback?.onPermissionResult(false)
                            }else {
                                permissionLauncher?.launch(name)
                            }
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.cancel()
                            mCallback?.onPermissionResult(false)
                        })
                } else {
                    mCallback?.onPermissionResult(false)
                }
            } else {
                // This covers the first request and a permanent denial. In the permanent case the
                // system returns false without a prompt, which leads to the denied dialog.
                if (permissionLauncher == null){
                    mCallback?.onPermissionResult(false)
                }else {
                    permissionLauncher?.launch(name)
                }
            }
        } else {
            // Before API 23, permissions are granted at install, so true is reported without any
            // check.
            mCallback?.onPermissionResult(true)
        }
    }

    /**
     * The activity version of the same decision order, using the activity's own rationale check
     * and fragment manager.
     */
    fun request(activity: FragmentActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity, name) ==
                PackageManager.PERMISSION_GRANTED) {
                mCallback?.onPermissionResult(true)
            } else if (activity.shouldShowRequestPermissionRationale(name)) {
                if (!requestDesc.isNullOrEmpty()) {
                    showMsgDialog(activity.supportFragmentManager,
                        tipTitle,
                        requestDesc,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            if (permissionLauncher == null){
                                mCallback?.onPermissionResult(false)
                            }else {
                                permissionLauncher?.launch(name)
                            }
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.cancel()
                            mCallback?.onPermissionResult(false)
                        })
                } else {
                    mCallback?.onPermissionResult(false)
                }
            } else {
                if (permissionLauncher == null){
                    mCallback?.onPermissionResult(false)
                }else {
                    permissionLauncher?.launch(name)
                }
            }
        } else {
            mCallback?.onPermissionResult(true)
        }
    }

    /**
     * Receives true on a grant or below API 23, and false on a denial, a cancel or a missing
     * launcher.
     */
    interface Callback {
        fun onPermissionResult(allow: Boolean)
    }

    /**
     * Builds and shows a cancelable message dialog with both click listeners attached, and returns
     * the dialog fragment.
     */
    private fun showMsgDialog(fragmentManager: FragmentManager,
                              title: String?,
                              msg: String?,
                              okClickListener: DialogInterface.OnClickListener,
                              cancelClickListener: DialogInterface.OnClickListener): MsgDialogFragment {
        val fragment = MsgDialogFragment.newInstance(title, msg, true, true)
        fragment.setOkClickListener(okClickListener)
        fragment.setCancelClickListener(cancelClickListener)
        fragment.isCancelable = true
        // Every dialog from this class is shown under the same tag.
        fragment.show(fragmentManager, "tag_permission_dialog")
        return fragment
    }
}
