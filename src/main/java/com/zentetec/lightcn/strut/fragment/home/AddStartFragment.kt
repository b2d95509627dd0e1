/*
 * Shows a chooser for adding a device, a group or an automation, plus a tip banner the user can
 * dismiss. The host activity is stored in onAttach only when it is a MainContainerActivity and is
 * cleared in onDetach. Each choice launches its screen through that activity and then finishes it,
 * so the container closes once the next screen is started. The group and automation choices first
 * check BrainManager.getDeviceObject(). When it is null they show a message dialog and stay on
 * this screen.
 */
package com.zentetec.lightcn.strut.fragment.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.activity.GroupActivity
import com.zentetec.lightcn.strut.activity.MainContainerActivity

class AddStartFragment : BaseFragment() {
    /**
     * Null when the host is not a MainContainerActivity. In that case the ?. calls skip both
     * launching and finishing for the device and automation entries. The group entry still opens
     * GroupActivity, because it uses requireContext().
     */
    private var mMainContainerActivity: MainContainerActivity? = null

    companion object {
        @JvmStatic
        fun newInstance() = AddStartFragment()
    }

    /**
     * Nothing is loaded lazily, because every entry on this screen is fixed in the layout.
     */
    override fun lazyFetchData() = Unit

    override fun getLayoutId() = R.layout.fragment_add_start

    override fun initViews() {
        initToolbar()
        // Hides only the tip container. The choice is not stored anywhere, so it lasts only for
        // this view.
        requireView().findViewById<ImageView>(R.id.iv_close_tips_base).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_addd_start_tip).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_device).setOnClickListener {
            // Starts the screen through an implicit action string, so it resolves to whichever
            // activity declares that action. Unlike the other two entries, this one needs no
            // brain.
            mMainContainerActivity?.startActivity(
                Intent("com.zentetec.lightcn.action.START_CONFIG_STRUT_NET_ACTIVITY")
            )
            mMainContainerActivity?.finish()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_group).setOnClickListener {
            // A group cannot be created without a brain device. The dialog's single button only
            // dismisses it, and the fragment stays open.
            if (BrainManager.getDeviceObject() == null) {
                showMsgDialog(getString(R.string.STRUT), getString(R.string.com_no_brain_msg_add_one_cpu), { dialog, _ -> dialog.dismiss() }, null, true)
            } else {
                // Passes null where an existing group would go.
                GroupActivity.startCreateOrEditGroup(requireContext(), null)
                mMainContainerActivity?.finish()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_automation).setOnClickListener {
            if (BrainManager.getDeviceObject() == null) {
                showMsgDialog(getString(R.string.STRUT), getString(R.string.com_no_brain_msg_add_one_cpu), { dialog, _ -> dialog.dismiss() }, null, true)
            } else {
                // apply makes the activity the receiver, so it serves as the Intent's context and
                // launches the intent.
                mMainContainerActivity?.apply {
                    startActivity(
                        Intent(this, AutomationActivity::class.java)
                            .putExtra("tag_from_add_start", "tag_from_add_start")
                    )
                }
                mMainContainerActivity?.finish()
            }
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.add), true)
        requireView().findViewById<TextView>(R.id.tv_tips_title_base).text = getString(R.string.please_select_what_to_add)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves the field null. That turns off the navigation calls that depend on
        // it.
        if (context is MainContainerActivity) mMainContainerActivity = context
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the fragment from holding a detached activity.
        mMainContainerActivity = null
    }
}
