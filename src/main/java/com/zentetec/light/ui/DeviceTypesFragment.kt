/*
 * Shows the add-device screen, whose toolbar title and tip ask the user to pick a device type and
 * whose strut entry opens the strut network configuration screen. The host activity is captured in
 * onAttach and cleared in onDetach. The click handler uses it only while it is set, so a tap does
 * nothing when the fragment sits in any other host.
 */
package com.zentetec.light.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zentetec.light.R
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener

class DeviceTypesFragment : BaseFragment() {


    /**
     * DeviceTypes Activity
     */
    private var mActivity: DeviceTypesActivity? = null

    companion object {
        @JvmStatic
        fun newInstance() =
            DeviceTypesFragment().apply {
                arguments = Bundle().apply {
                }
            }
    }

    /**
     * created
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_types
    }

    override fun initViews() {
        initToolbar()
        requireView().findViewById<ConstraintLayout>(R.id.cl_device_types_strut).apply {
            setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mActivity?.apply {
                        if (this.packageManager != null) {
                            val startIntent = Intent("com.zentetec.light.action.START_CONFIG_STRUT_NET_ACTIVITY")
                            // The implicit action is started only when some activity resolves it,
                            // and the intent is then pinned to this app's package, so a missing
                            // screen leads to no launch instead of a crash.
                            if (startIntent.resolveActivity(this.packageManager) != null) {
                                startIntent.setPackage(BaseApplication.getContext().packageName)
                                this@DeviceTypesFragment.startActivity(startIntent)
                            }
                        }
                    }

                }
            })
        }
    }

    /**
     * 初始化ToolBar
     */
    private fun initToolbar() {
        setToolbarBackButton(false, true)
        setToolbarTitle(getString(R.string.add_device), true)
        setTips(null, getString(R.string.select_the_type_of_devices))
    }

    /**
     * 懒加载数据
     */
    override fun lazyFetchData() {
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only a DeviceTypesActivity host is kept; any other context leaves mActivity null.
        if (context is DeviceTypesActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the reference keeps the click handler from using an activity the fragment has
        // left.
        mActivity = null
    }

}
