/*
 * Builds the settings screen as a list of clickable SettingItemView rows that send the user on to
 * other pages. initViews finds each row and gives it a single-click listener. Each listener hands
 * navigation to the host activity, but only when that host is a SettingsActivity2. The host is
 * kept in mContext, which onAttach sets and onDetach clears. The location detail, devices and
 * control configuration rows first need BrainManager to hold a device object; without one they
 * show a message dialog instead.
 */
package com.zentetec.light.strut.fragment.settings

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2

class SettingsFragment : BaseFragment() {
    /**
     * Holds the host context only between onAttach and onDetach. Every listener tests it with `is
     * SettingsActivity2`, so a click does nothing while it is null or belongs to another host.
     */
    private var mContext: Context? = null

    /**
     * BaseFragment inflates this layout. The `as SettingItemView` casts in initViews need every
     * looked-up ID to resolve to that view type here.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_settings
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews() {
        initToolbar()


        // These are unchecked casts: a missing ID or a view of another type throws when the screen
        // is set up, not when a row is clicked.
        val locationDetail = findView(R.id.siv_settings_location_detail) as SettingItemView
        val devices = findView(R.id.siv_settings_devices) as SettingItemView
        val controlConfiguration = findView(R.id.siv_settings_control_configuration) as SettingItemView
        val appInfo = findView(R.id.siv_settings_app_information) as SettingItemView
        val advanced = findView(R.id.siv_settings_advanced) as SettingItemView
        val integrations = findView(R.id.siv_settings_third_party_integrations) as SettingItemView


        locationDetail.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Guard for rows that need a device. With no device object, the dialog's positive
                // action only dismisses it, no negative action is passed, and the early return
                // skips navigation.
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(
                        getString(R.string.WAC_STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        { dialog, _ -> dialog.dismiss() },
                        null,
                        true
                    )
                    return
                }

                // mContext is a mutable property, so Kotlin cannot smart-cast it after the `is`
                // check. That is why an explicit cast follows.
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startLocationDetail()
                }
            }
        })

        devices.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(
                        getString(R.string.WAC_STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        { dialog, _ -> dialog.dismiss() },
                        null,
                        true
                    )
                    return
                }
                if (mContext is SettingsActivity2) {
                    // Reads the device name and staMac from the device object checked above. Each
                    // repeated call is asserted non-null with `!!`.
                    val name = BrainManager.getDeviceObject()!!.deviceName
                    val mac = BrainManager.getDeviceObject()!!.staMac
                    (mContext as SettingsActivity2).startDevices(name, mac)
                }
            }
        })
        controlConfiguration.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {

                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(
                        getString(R.string.WAC_STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        { dialog, _ -> dialog.dismiss() },
                        null,
                        true
                    )
                    return
                }

                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startControlConfiguration()
                }
            }
        })
        appInfo.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // The app info, advanced and account rows open their pages with no device-object
                // check.
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAppInfo()
                }
            }
        })
        advanced.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAdvanced()
                }
            }
        })
        integrations.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // This row opens no page. It only shows a "not ready" toast, and only when the
                // host is SettingsActivity2.
                if (mContext is SettingsActivity2) {
                    toastMsg(getString(R.string.not_ready))
                }
            }
        })

        // Looked up through Fragment.view instead of findView. `view!!` requires the fragment's
        // view to exist when initViews runs.
        val account = view!!.findViewById<SettingItemView>(R.id.siv_settings_account)
        account.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (mContext is SettingsActivity2) {
                    (mContext as SettingsActivity2).startAccount()
                }
            }

        })
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.com_settings), true)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept so the click listeners can reach the host activity's navigation methods.
        mContext = context
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that clicks after detaching cannot call into the old host.
        mContext = null
    }

    override fun lazyFetchData() {
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Fixed string tag for this fragment.
         */
        const val TAG_SETTINGS_FRAGMENT = "SettingsFragment"

        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }
}
