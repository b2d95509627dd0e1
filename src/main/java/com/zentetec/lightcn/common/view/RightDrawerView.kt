/*
 * Builds a drawer panel from a layout, shows the signed-in user's email, and turns each entry into
 * a click handler. The handlers close both drawers of the hosting BaseActivity, then start another
 * screen through an implicit Intent action. Groups, automation and schedules first require
 * BrainManager to hold a device object and show a toast otherwise. Sign-out asks for confirmation
 * in a dialog, then clears the user session, opens the account screen and finishes the current
 * activity.
 */
package com.zentetec.lightcn.common.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.R
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.WacUserManager

class RightDrawerView : ConstraintLayout {
    /**
     * Both shorter constructors delegate to the three-argument one, so inflation and listener
     * setup run whichever way the view is created.
     */
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
        if (null != inflater) {
            // Inflated with attachToRoot true, so the layout's views become children of this
            // ConstraintLayout and the returned view is this.
            val view = (inflater as LayoutInflater).inflate(R.layout.common_view_right_drawer, this, true)
            val user = view.findViewById<ImageView>(R.id.iv_right_drawer_layout_user)
            val groups = view.findViewById<TextView>(R.id.tv_right_drawer_layout_groups)
            val automation = view.findViewById<TextView>(R.id.tv_right_drawer_layout_automation)
            val schedules = view.findViewById<TextView>(R.id.tv_right_drawer_layout_schedules)
            val settings = view.findViewById<TextView>(R.id.tv_right_drawer_layout_settings)
            val signOut = view.findViewById<TextView>(R.id.tv_right_drawer_layout_sign_out)
            val email = view.findViewById<TextView>(R.id.tv_right_drawer_email)
            // The email is read once at construction; a later change in WacUserManager does not
            // refresh this text.
            email.text = WacUserManager.getInstance().email
            // The user icon only closes the drawers; it starts no screen.
            user.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                    }
                }
            })
            groups.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                        // The drawers close first either way; with no device object the toast
                        // replaces navigation.
                        if (BrainManager.getDeviceObject() == null) {
                            base.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                    }
                    // If context is not a BaseActivity, the device check is skipped and the Intent
                    // is still sent.
                    val intent = Intent()
                    intent.action = "com.zentetec.lightcn.action.START_GROUPS"
                    context.startActivity(intent)
                }
            })
            // Same flow as groups; only the Intent action differs.
            automation.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                        if (BrainManager.getDeviceObject() == null) {
                            base.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                    }
                    val intent = Intent()
                    intent.action = "com.zentetec.lightcn.action.START_AUTOMATION"
                    context.startActivity(intent)
                }
            })
            schedules.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                        if (BrainManager.getDeviceObject() == null) {
                            base.toastMsg(context.getString(R.string.com_no_brain_msg_add_one_cpu), false)
                            return
                        }
                    } else {
                        // Unlike groups and automation, a context that is not a BaseActivity
                        // starts nothing here.
                        return
                    }
                    val intent = Intent()
                    intent.action = "com.zentetec.lightcn.action.START_SCHEDULES"
                    context.startActivity(intent)
                }
            })
            // Settings needs no device object, so it opens even when BrainManager has none.
            settings.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                    }
                    val intent = Intent()
                    intent.action = "com.zentetec.lightcn.action.START_SETTINGS"
                    context.startActivity(intent)
                }
            })
            signOut.setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Sign-out only works from a BaseActivity; from any other context the click
                    // does nothing.
                    if (context is BaseActivity) {
                        val base = context
                        base.closeLeftDrawerLayout()
                        base.closeRightDrawerLayout()
                        base.showMsgDialog(
                            context.getString(R.string.com_zentetec),
                            context.getString(R.string.com_tip_sign_out),
                            { dialog, which ->
                                dialog.dismiss()
                                // The dialog is dismissed before the session is cleared; the
                                // qualified this@RightDrawerView points the call at this view's
                                // signOut from inside the listener object.
                                this@RightDrawerView.signOut((context as Activity))
                            }
                        ) { dialog, which -> dialog.cancel() }
                    }
                }
            })
        }
    }

    /**
     * The session is cleared before the account screen starts, and finish then removes the current
     * activity so Back does not return to it.
     */
    fun signOut(activity: Activity) {
        val userManager = WacUserManager.getInstance()
        userManager.signOut()
        val intent = Intent()
        intent.action = "com.zentetec.lightcn.action.START_ACCOUNT_ACTIVITY"
        activity.startActivity(intent)
        activity.finish()
    }
}
