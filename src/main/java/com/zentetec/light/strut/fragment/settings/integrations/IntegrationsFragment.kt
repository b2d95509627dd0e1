/*
 * Settings screen listing integrations. Its control-systems item asks the hosting
 * SettingsActivity2 to open that screen. The host context is kept from onAttach to onDetach so the
 * click handler can reach it.
 */
package com.zentetec.light.strut.fragment.settings.integrations

import android.content.Context
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

const val TAG_CUSTOM_INTEGRATOR_FRAGMENT: String = "IntegrationsFragment"

/**
 * A simple [Fragment] subclass.
 * Use the [IntegrationsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class IntegrationsFragment : BaseFragment() {
    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is not
     * attached.
     */
    private var mContext: Context? = null

    companion object {
        @JvmStatic
        fun newInstance(): IntegrationsFragment {
            val fragment = IntegrationsFragment()
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_integrations
    }

    override fun initViews() {
        initToolbar()
        // A click does nothing if the host is not a SettingsActivity2. It also does nothing after
        // detach, because mContext is then null and the type check fails.
        requireView().findViewById<SettingItemView>(R.id.integer_control_systems)
            .setOnClickListener {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startControlSystem()
                }
            }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.integrations), true)
        setToolbarBackButton(false, true)
    }

    /**
     * Empty, because the screen has no data to load lazily.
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
