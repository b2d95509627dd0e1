/*
 * Fragment showing the CPU name row in device settings, built through newInstance with a name and
 * MAC stored in its arguments. onCreate copies those arguments, opens the default Realm and
 * registers a change listener. On each Realm change the listener reads the brain device object
 * and, when a non-empty name is found, rewrites the row title. Clicking the row opens the IOTM
 * screen through the host activity, but only when a device object exists. onDestroy removes the
 * listener before closing the Realm.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices

import android.content.Context
import android.os.Bundle
import android.view.View
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.utils.DeviceObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2
import io.realm.Realm
import io.realm.RealmChangeListener

/**
 * The argument keys are written by newInstance and read back in onCreate.
 */
private const val PARAMS_CPU_NAME = "cpu_name"
private const val PARAMS_CPU_MAC = "cpu_mac"
const val TAG_EXTRA_DEVICES_FRAGMENT = "ExtraDevicesFragment"
/**
 * Use the [CpuListFragment.newInstance] factory method to
 * create an instance of this fragment.
 *
 */
class CpuListFragment : BaseFragment() {
    /**
     * Set only when the fragment attaches to a SettingsActivity2; otherwise it stays null and the
     * row click starts nothing.
     */
    private var mActivity: SettingsActivity2? = null
    /**
     * Assigned only when arguments exist, so the fragment must be built through newInstance before
     * the views read it.
     */
    private lateinit var mCpuName: String
    private lateinit var mCpuMac: String
    private var mRealm: Realm? = null

    override fun getLayoutId(): Int = R.layout.fragment_cpu_list

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param cpuName Name of the CPU.
         * @param cpuMac MAC address of the CPU.
         * @return A new instance of fragment CpuListFragment.
         */
        @JvmStatic
        fun newInstance(cpuName: String, cpuMac: String) =
            CpuListFragment().apply {
                arguments = Bundle().apply {
                    putString(PARAMS_CPU_NAME, cpuName)
                    putString(PARAMS_CPU_MAC, cpuMac)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys fall back to "" rather than null.
            mCpuName = it.getString(PARAMS_CPU_NAME, "")
            mCpuMac = it.getString(PARAMS_CPU_MAC, "")
        }
        // This Realm is owned by the fragment and closed in onDestroy.
        mRealm = Realm.getDefaultInstance()
        mRealm?.addChangeListener(mReamDataListener)
    }

    override fun initViews() {
        initToolbar()

        requireView().findViewById<SettingItemView>(R.id.siv_setting_cpu_name).apply {
            val format = getString(R.string.cpu_name_format)
            // The title is formatted when the views are built and again when the Realm listener
            // finds a new name.
            val title = String.format(format, mCpuName)

            setName(title)
            setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    // Without a device object the fragment shows a dismissable message and stops
                    // there, so startDeviceIOTM is never reached.
                    if(BrainManager.INSTANCE.getDeviceObject() == null){
                        showMsgDialog(getString(R.string.STRUT),getString(R.string.com_no_brain_msg_add_one_cpu),{dialog, id ->
                            dialog.dismiss()
                        },cancelable = true)
                        return
                    }
                    mActivity?.startDeviceIOTM()
                }

            })
        }

    }

    override fun lazyFetchData() {
    }

    fun initToolbar() {
        setToolbarTitle(getString(R.string.devices), true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    /**
     * The listener is held in a field so that the same instance can be removed in onDestroy.
     */
    private val mReamDataListener = RealmChangeListener<Realm> {
        LogUtil.d("onChange: CpuListFragment listener isVisible")
        BrainManager.INSTANCE.getDeviceObject()?.run {
            // Invalid device objects are skipped, and an empty name leaves the current title
            // unchanged.
            if (isValid) {
                val mac = this.staMac
                val deviceName = DeviceObjectUtils.getDeviceName(mac, it)
                if (deviceName.isNotEmpty()) {
                    mCpuName = deviceName
                    // view can be null if a change arrives while no view exists; the safe call
                    // then skips the update.
                    this@CpuListFragment.view?.findViewById<SettingItemView>(R.id.siv_setting_cpu_name)
                        ?.setName(String.format(this@CpuListFragment.getString(R.string.cpu_name_format), mCpuName))
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is removed before close so that it is detached from a Realm that is still
        // open.
        mRealm?.removeChangeListener(mReamDataListener)
        mRealm?.close()
        mRealm = null
    }

}
