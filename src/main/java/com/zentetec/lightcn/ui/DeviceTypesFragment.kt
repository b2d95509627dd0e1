/*
 * Shows a screen asking the user to pick a device type, and launches whichever activity handles a
 * fixed strut network configuration action when the strut card is tapped. The fragment keeps a
 * reference to its host DeviceTypesActivity from onAttach until onDetach. The click handler reads
 * that reference, so a tap while the fragment is detached does nothing. The arguments bundle is
 * created empty and is never read.
 */
package com.zentetec.lightcn.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.zentetec.lightcn.R
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener

class DeviceTypesFragment : BaseFragment() {

    /**
     * Set only when the host is a DeviceTypesActivity; it stays null for any other host, which
     * makes the strut card click a no-op.
     */
    private var mActivity: DeviceTypesActivity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun initViews() {
        initToolbar()
        // click strut card view
        view?.findViewById<ConstraintLayout>(R.id.cl_device_types_strut)!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The package manager comes from the host activity, so the handler exits when the
                // fragment is not attached.
                val activity = mActivity ?: return
                val packageManager: PackageManager? = activity.packageManager
                if (packageManager != null) {
                    val intent = Intent("com.zentetec.lightcn.action.START_CONFIG_STRUT_NET_ACTIVITY")
                    // resolveActivity returns null when no installed activity declares this
                    // action; checking first avoids the ActivityNotFoundException that
                    // startActivity would otherwise throw.
                    if (intent.resolveActivity(packageManager) != null) {
                        startActivity(intent)
                    }
                }
            }
        })
    }

    private fun initToolbar() {
        setToolbarBackButton(false, true)
        setToolbarTitle(getString(R.string.add_device), true)
        setTips(null, getString(R.string.select_the_type_of_devices))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is DeviceTypesActivity) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment stops holding the activity once detached.
        mActivity = null
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_device_types
    }

    override fun lazyFetchData() {

    }

    companion object {
        @JvmStatic
        fun newInstance() =
            DeviceTypesFragment().apply {
                arguments = Bundle().apply {

                }
            }
    }
}
