/*
 * Builds the settings menu: initViews looks up seven setting rows and gives each a single-click
 * listener that forwards to a navigation method on the hosting SettingsActivity2. The
 * location-detail, devices and control-configuration rows first check BrainManager for a current
 * device object and, when there is none, show a message dialog asking to add one and stop.
 * Navigation happens only when the attached context is a SettingsActivity2, so under any other
 * host a click does nothing; under that host the third-party row only toasts a not-ready message.
 * mContext is set in onAttach and cleared in onDetach.
 */
package com.zentetec.lightcn.strut.fragment.settings

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2

/**
 * 设置
 */
class SettingsFragment : BaseFragment() {

    /**
     * Nullable because onDetach clears it; after that the is-checks in the listeners fail and
     * clicks do nothing.
     */
    private var mContext: Context? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun initViews() {

        initToolbar()
        val sivLocationDetail = findView<SettingItemView>(R.id.siv_settings_location_detail)
        val sivDevices = findView<SettingItemView>(R.id.siv_settings_devices)
        val sivControlConfiguration = findView<SettingItemView>(R.id.siv_settings_control_configuration)
        val sivAppInformation = findView<SettingItemView>(R.id.siv_settings_app_information)
        val sivAdvanced = findView<SettingItemView>(R.id.siv_settings_advanced)
        val sivThirdPartyIntegrations = findView<SettingItemView>(R.id.siv_settings_third_party_integrations)

        sivLocationDetail.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Guard shared with the devices and control-configuration rows: with no device
                // object the dialog's button only dismisses it, and the early return keeps
                // navigation from running.
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(getString(R.string.STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }, null, true)
                    return
                }
                // An is-check on a mutable property does not smart-cast, so the explicit cast
                // follows; a host other than SettingsActivity2 makes the click a no-op.
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startLocationDetail()
                }
            }
        })

        sivDevices.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(getString(R.string.STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }, null, true)
                    return
                }
                if (mContext is SettingsActivity2) {
                    // The !! relies on the null check above, and getDeviceObject is called again
                    // for each field, so both values come from whatever object it returns at that
                    // moment.
                    val deviceName = BrainManager.getDeviceObject()!!.deviceName
                    val staMac = BrainManager.getDeviceObject()!!.staMac
                    (mContext as SettingsActivity2).startDevices(deviceName, staMac)
                }
            }
        })

        sivControlConfiguration.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(getString(R.string.STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }, null, true)
                    return
                }
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startControlConfiguration()
                }
            }
        })

        sivAppInformation.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAppInfo()
                }
            }
        })

        sivAdvanced.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAdvanced()
                }
            }
        })

        sivThirdPartyIntegrations.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    // Only shows the not-ready toast; no navigation method is called, and nothing
                    // happens under another host.
                    toastMsg(getString(R.string.not_ready))
                }
            }
        })

        // 账户
        val sivAccout = view!!.findViewById<SettingItemView>(R.id.siv_settings_account)
        // The account row is found through view!! rather than findView, so the fragment's view
        // must already exist when initViews runs.
        sivAccout.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAccount()
                }
            }
        })
    }

    private fun initToolbar() {
        // Sets the title only; unlike AppInfoFragment, no toolbar back handling is wired here.
        setToolbarTitle(getString(R.string.com_settings), true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun lazyFetchData() {

    }

    companion object {
        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }

        /**
         * Public tag kept in the companion object, unlike the top-level tag constants of the other
         * fragments.
         */
        const val TAG_SETTINGS_FRAGMENT = "SettingsFragment"
    }

}
