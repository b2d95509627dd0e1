/*
 * Shows the integrations settings screen with a toolbar title and back button. Tapping the control
 * systems item asks the host activity to open control systems, but only when that host is a
 * SettingsActivity2. The host context is kept from onAttach to onDetach so the tap handler can
 * check it.
 */
package com.zentetec.lightcn.strut.fragment.settings.integrations

import android.content.Context
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2

class IntegrationsFragment : BaseFragment() {

    private var mContext : Context? = null

    override fun getLayoutId() = R.layout.fragment_integrations

    override fun initViews() {
        initToolbar()
        requireView().findViewById<SettingItemView>(R.id.integer_control_systems).setOnClickListener {
            // This reads the context stored in onAttach. After onDetach it is null, so the
            // is-check fails and the tap does nothing.
            val currActivity = mContext
            if (currActivity is SettingsActivity2) {
                currActivity.startControlSystem()
            }
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.integrations), true)
        setToolbarBackButton(false, true)
    }

    override fun lazyFetchData() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = IntegrationsFragment()
    }
}
