/*
 * Shows a settings row naming the CPU and keeps that name current from the Realm database.
 * onCreate reads the name and MAC from the arguments that newInstance writes, opens a Realm
 * instance and registers a change listener. On each database change, the listener rewrites the row
 * label from the current device object. onDestroy removes the listener and closes the instance. A
 * tap on the row asks the host SettingsActivity2, which is held between onAttach and onDetach, to
 * start the IOTM flow.
 */
package com.zentetec.light.strut.fragment.settings.devices

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2
import io.realm.Realm
import io.realm.RealmChangeListener

/**
 * Bundle keys written by newInstance and read back in onCreate, so both sides must use the same
 * strings.
 */
private const val PARAMS_CPU_NAME = "cpu_name"
private const val PARAMS_CPU_MAC = "cpu_mac"

const val TAG_EXTRA_DEVICES_FRAGMENT = "ExtraDevicesFragment"

class CpuListFragment : BaseFragment() {

    private var mActivity: SettingsActivity2? = null

    /**
     * Set only in onCreate from the arguments, so the fragment needs arguments (as newInstance
     * provides) before initViews reads this.
     */
    private lateinit var mCpuName: String

    private lateinit var mCpuMac: String

    private var mRealm: Realm? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cpu_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing key falls back to an empty string.
        arguments?.apply {
            mCpuName = getString(PARAMS_CPU_NAME, "")
            mCpuMac = getString(PARAMS_CPU_MAC, "")
        }

        // The listener stays registered until onDestroy, so it can fire while no view exists,
        // which is why it looks up the view null-safely.
        mRealm = Realm.getDefaultInstance()
        mRealm?.addChangeListener(mReamDataListener)

    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        initToolbar()

        val formatTips = getString(R.string.cpu_name_format)
        // Fills the cpu_name_format string with the name, the same way the change listener does.
        requireView().findViewById<SettingItemView>(R.id.siv_setting_cpu_name).setName(String.format(formatTips, mCpuName))

        requireView().findViewById<SettingItemView>(R.id.siv_setting_cpu_name).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // With no device object the row has nothing to open, so a dismissable message
                // dialog is shown and the activity is not asked.
                if (BrainManager.getDeviceObject() == null) {
                    showMsgDialog(getString(R.string.WAC_STRUT),
                        getString(R.string.com_no_brain_msg_add_one_cpu),
                        DialogInterface.OnClickListener { dialog, which -> dialog.dismiss() },
                        null,
                        true)
                    return
                }

                // If the host is not a SettingsActivity2, or the fragment is detached, mActivity
                // is null and the tap does nothing.
                mActivity?.apply {
                    startDeviceIOTM()
                }
            }
        })
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.devices), true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Only a SettingsActivity2 host is kept, since only it offers startDeviceIOTM.
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // The listener is removed before close, and the field is cleared so later calls skip the
        // closed instance.
        mRealm?.removeChangeListener(mReamDataListener)
        mRealm?.close()
        mRealm = null
    }

    /**
     * Returns early when there is no device object or it has been deleted (invalid); an empty
     * looked-up name keeps the old label, and if the view is gone only mCpuName changes.
     */
    private val mReamDataListener = RealmChangeListener<Realm> {
        LogUtil.d("onChange: CpuListFragment listener isVisible")
        val deviceObject = BrainManager.getDeviceObject() ?: return@RealmChangeListener
        if (!deviceObject.isValid) return@RealmChangeListener

        deviceObject.apply {
            val name = DeviceObjectUtils.getDeviceName(staMac, it)
            if (name.isNotEmpty()) {
                mCpuName = name
                this@CpuListFragment.view?.findViewById<SettingItemView>(R.id.siv_setting_cpu_name)
                    ?.setName(String.format(this@CpuListFragment.getString(R.string.cpu_name_format), mCpuName))
            }
        }
    }

    companion object {
        /**
         * Puts the name and MAC in the arguments, so they survive when the system recreates the
         * fragment.
         */
        @JvmStatic
        fun newInstance(cpuName: String, cpuMac: String): CpuListFragment {
            val fragment = CpuListFragment()

            val params = Bundle()
            params.putString(PARAMS_CPU_NAME, cpuName)
            params.putString(PARAMS_CPU_MAC, cpuMac)
            fragment.arguments = params

            return fragment
        }
    }
}
