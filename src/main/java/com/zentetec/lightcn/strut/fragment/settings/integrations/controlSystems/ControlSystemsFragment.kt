/*
 * Shows the control systems settings screen, which only sets its toolbar title and back button. It
 * holds the host context between onAttach and onDetach.
 */
package com.zentetec.lightcn.strut.fragment.settings.integrations.controlSystems

import android.content.Context
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.strut.R

class ControlSystemsFragment : BaseFragment() {

    private var mContext : Context? = null

    override fun getLayoutId() = R.layout.fragment_control_systems

    override fun initViews() {
        initToolbar()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.control_systems), true)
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
        // Clearing the stored context means the fragment keeps no reference to the host once it is
        // detached.
        mContext = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = ControlSystemsFragment()
    }
}
