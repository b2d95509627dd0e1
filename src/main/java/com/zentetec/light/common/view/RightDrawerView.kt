/*
 * Inflates the right-hand drawer layout into this ConstraintLayout, shows the user's e-mail from
 * WacUserManager and gives each drawer entry a single-click listener. Each listener first closes
 * both drawers when the hosting context is a BaseActivity. The groups, automation and schedules
 * entries then stop with a toast if BrainManager has no device object; otherwise they start a
 * screen through an implicit intent limited to the application's own package. The sign-out entry
 * asks for confirmation in a dialog, and on confirm calls signOut, which signs the user out
 * through WacUserManager, opens the account screen and finishes the current activity.
 */
package com.zentetec.light.common.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.R
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.WacUserManager

/**
 * Right drawer showing the user's e-mail and the navigation entries
 */
class RightDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Runs once at construction, so the e-mail and every listener are set a single time; a later
     * change of user is not shown until the view is built again.
     */
    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        // When the inflater service is unavailable, nothing is inflated and no listener is
        // attached, so the drawer stays empty.
        if (layoutInflater != null) {
            // With attachToRoot set to true, inflate returns this view, so the lookups below
            // search the children just added to it.
            val rootView =
                (layoutInflater as LayoutInflater).inflate(R.layout.common_view_right_drawer, this, true)
            val ivUserImg: ImageView =
                rootView.findViewById(R.id.iv_right_drawer_layout_user)
            val tvGroups: TextView =
                rootView.findViewById(R.id.tv_right_drawer_layout_groups)
            val textAutomation: TextView =
                rootView.findViewById(R.id.tv_right_drawer_layout_automation)
            val tvSchedules: TextView =
                rootView.findViewById(R.id.tv_right_drawer_layout_schedules)
            val tvSettings: TextView =
                rootView.findViewById(R.id.tv_right_drawer_layout_settings)
            val tvSignOut: TextView =
                rootView.findViewById(R.id.tv_right_drawer_layout_sign_out)
            val tvEmail: TextView =
                rootView.findViewById(R.id.tv_right_drawer_email)
            // Read once here and never refreshed by this view.
            tvEmail.text = WacUserManager.getInstance().email
            ivUserImg.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // The smart cast on the constructor's context allows the BaseActivity calls;
                    // any other context skips drawer closing.
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                    }
                }
            })
            tvGroups.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                        // A missing device object shows the toast and returns before any intent is
                        // built; this check runs only when the context is a BaseActivity.
                        if (BrainManager.getDeviceObject() == null) {
                            context.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                    }
                    val intent =
                        Intent()
                    intent.action = "com.zentetec.light.action.START_GROUPS"
                    // Limiting the intent to the application's package means the action resolves
                    // only to components declared by this app, never to another app's activity.
                    intent.setPackage(BaseApplication.getContext().packageName)
                    context.startActivity(intent)
                }
            })
            textAutomation.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                        if (BrainManager.getDeviceObject() == null) {
                            context.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                    }
                    val intent =
                        Intent()
                    intent.action = "com.zentetec.light.action.START_AUTOMATION"
                    intent.setPackage(BaseApplication.getContext().packageName)
                    context.startActivity(intent)
                }
            })
            tvSchedules.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                        if (BrainManager.getDeviceObject() == null) {
                            context.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                        val intent =
                            Intent()
                        intent.action = "com.zentetec.light.action.START_SCHEDULES"
                        intent.setPackage(BaseApplication.getContext().packageName)
                        context.startActivity(intent)
                    }
                }
            })
            tvSettings.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                    }
                    val intent =
                        Intent()
                    intent.action = "com.zentetec.light.action.START_SETTINGS"
                    intent.setPackage(BaseApplication.getContext().packageName)
                    context.startActivity(intent)
                }
            })
            tvSignOut.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        context.closeLeftDrawerLayout()
                        context.closeRightDrawerLayout()
                        // The first lambda handles confirmation: it dismisses the dialog and then
                        // signs out. The trailing lambda only cancels the dialog and leaves the
                        // session as it was.
                        context.showMsgDialog(context.getString(R.string.com_wac_strut),
                            context.getString(R.string.com_tip_sign_out),
                            { dialog, _ ->
                                dialog.dismiss()
                                signOut(context as Activity)
                            }) { dialog, _ -> dialog.cancel() }
                    }
                }
            })
        }
    }

    /**
     * Signs out before starting the account screen, then finishes the given activity so it is not
     * left below the account screen in the back stack.
     */
    fun signOut(activity: Activity) {
        WacUserManager.getInstance().signOut()
        val intent = Intent()
        intent.action = "com.zentetec.light.action.START_ACCOUNT_ACTIVITY"
        intent.setPackage(BaseApplication.getContext().packageName)
        activity.startActivity(intent)
        activity.finish()
    }
}
