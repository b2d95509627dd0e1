/*
 * Shows the add menu with three choices: configure a new device, create a group, or create an
 * automation. Each choice opens its screen and then finishes the hosting MainContainerActivity.
 * The host reference is captured in onAttach only when the context is a MainContainerActivity, and
 * it is cleared in onDetach. The group and automation choices need BrainManager to return a device
 * object; without one, a message dialog appears instead.
 */
package com.zentetec.light.strut.fragment.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.activity.GroupActivity
import com.zentetec.light.strut.activity.MainContainerActivity

class AddStartFragment : BaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(): AddStartFragment {
            return AddStartFragment()
        }
    }

    private var mMainContainerActivity: MainContainerActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_start
    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        initToolbar()
        // Closing the tip hides the whole tip block. The block comes back if the view is inflated
        // again.
        requireView().findViewById<ImageView>(R.id.iv_close_tips_base).setOnClickListener {
            requireView().findViewById<ConstraintLayout>(R.id.cl_addd_start_tip).visibility =
                View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_device).setOnClickListener {
            mMainContainerActivity?.run {
                startActivity(
                    Intent("com.zentetec.light.action.START_CONFIG_STRUT_NET_ACTIVITY").apply {
                        // setPackage limits the implicit action to components in this
                        // application's package.
                        setPackage(BaseApplication.context.packageName)
                    })
            }
            // With no MainContainerActivity host, neither the launch above nor this finish runs.
            mMainContainerActivity?.finish()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_group).setOnClickListener {
            // apply returns its receiver, so a non-null device object never reaches the elvis
            // branch. Only a null object shows the dialog.
            BrainManager.getDeviceObject()?.apply {
                GroupActivity.startCreateOrEditGroup(requireContext(), null)
                mMainContainerActivity?.finish()
            } ?: showMsgDialog(
                getString(R.string.WAC_STRUT),
                getString(R.string.com_no_brain_msg_add_one_cpu),
                { dialog , _ ->
                    dialog.dismiss()
                }, null, true)
        }
        requireView().findViewById<LinearLayout>(R.id.ll_add_start_automation)
            .setOnClickListener {
                BrainManager.getDeviceObject()?.apply {
                    // The extra carries a fixed tag key and value that the automation screen can
                    // check.
                    mMainContainerActivity?.startActivity(
                        Intent(
                            mMainContainerActivity,
                            AutomationActivity::class.java
                        ).putExtra(
                            "tag_from_add_start", "tag_from_add_start"
                        )
                    )
                    mMainContainerActivity?.finish()
                } ?: showMsgDialog(
                    getString(R.string.WAC_STRUT),
                    getString(R.string.com_no_brain_msg_add_one_cpu),
                    { dialog , _ ->
                        dialog.dismiss()
                    }, null, true)
            }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.add), true)
        requireView().findViewById<TextView>(R.id.tv_tips_title_base)
            .setText(getString(R.string.please_select_what_to_add))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Under any other host the reference stays null. This turns off the device and automation
        // launches and every finish call. The group screen still opens, because it uses
        // requireContext.
        if (context is MainContainerActivity) {
            mMainContainerActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mMainContainerActivity = null
    }
}
