/*
 * Settings screen for control systems. It only inflates its layout and sets the toolbar title and
 * back button, and it loads no data.
 */
package com.zentetec.light.strut.fragment.settings.integrations.controlSystems

import android.content.Context
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.strut.R

const val TAG_CONTROL_SYSTEM_FRAGMENT: String = "ControlSystemsFragment"

/**
 * A simple [Fragment] subclass.
 * Use the [ControlSystemsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ControlSystemsFragment : BaseFragment() {
    /**
     * Holds the host context between onAttach and onDetach, and is null otherwise.
     */
    private var mContext: Context? = null

    companion object {
        @JvmStatic
        fun newInstance(): ControlSystemsFragment {
            val fragment = ControlSystemsFragment()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_control_systems
    }

    override fun initViews() {
        initToolbar()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.control_systems), true)
        setToolbarBackButton(false, true)
    }

    /**
     * Empty, because the screen fetches nothing lazily.
     */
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

}
