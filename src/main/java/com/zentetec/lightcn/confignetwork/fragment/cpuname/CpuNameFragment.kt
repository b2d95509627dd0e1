/*
 * Lets the user confirm or edit a CPU name for the IP passed in the fragment arguments, checks the
 * text, and sends it to the presenter. On view setup it attaches the presenter and asks for device
 * info, which fills the input field. A successful name calls gotoCpuCloudEthernetPage on the
 * hosting activity. When the view is torn down, the MAC is saved, other devices are deleted and a
 * local broadcast is sent. The presenter lives from onCreate to onDestroy, and is detached in
 * onDestroyView.
 */
package com.zentetec.lightcn.confignetwork.fragment.cpuname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.DeviceObjectBean
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity
import kotlin.jvm.JvmStatic

/**
 * Argument key written by newInstance and read back in onCreate.
 */
private const val KEY_IP = "key_ip"

/**
 * Screen for naming a CPU found at an IP passed as an argument. Once named, the recorded MAC is
 * saved and announced when the view is destroyed.
 */
class CpuNameFragment : BaseFragment(), CpuNameContract.View {

    /**
     * Set by showDeviceInfo or showNameSuccess. After a successful name, a non-empty value
     * triggers configSuccess in onDestroyView.
     */
    private var mCpuStaMac: String? = null
    /**
     * Set only by showNameSuccess; configSuccess acts only when this flag is set and mCpuStaMac is
     * non-empty.
     */
    private var mNameSucceeded = false
    /**
     * Null when the fragment was built without the argument; then no device info is fetched and
     * the continue button does nothing.
     */
    private var mIp: String? = null
    private var mPresenter: CpuNameContract.Presenter? = null


    override fun getLayoutId(): Int {
        return R.layout.fragment_cpu_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mIp = getString(KEY_IP)
        }
        // Created once per fragment instance rather than per view, so it outlives a view
        // recreation and is released only in onDestroy.
        mPresenter = CpuNamePresenter()
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        requireView().findViewById<Button>(R.id.btn_name_cpu_continue).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: android.view.View) {
                // Copied into a local val so the mutable property can be smart-cast to non-null.
                val ip = mIp
                if (ip != null) {
                    // Surrounding whitespace is removed before the checks, so input of only spaces
                    // counts as empty and shows the enter-a-name toast.
                    val cpuName = requireView().findViewById<EditText>(R.id.et_name_cpu_input).text.toString().trim()
                    if (cpuName.isNotEmpty()) {
                        // The limit applies after trimming: a 48-character name is sent, while a
                        // 49-character one only shows the too-long toast.
                        if (cpuName.length <= 48) {
                            // The loading indicator stays up until showNameSuccess or showNameFail
                            // dismisses it.
                            showLoading(null, null, true)
                            mPresenter?.nameCpu(ip, cpuName)
                            val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(requireView().findViewById<EditText>(R.id.et_name_cpu_input).windowToken, 0)
                        } else {
                            toastMsg(getString(R.string.net_cpu_name_is_too_long))
                        }
                    } else {
                        toastMsg(getString(R.string.net_please_enter_your_strut_cpu_name))
                    }
                }
            }
        })
        // Prefills the field from the device; without an IP the field keeps whatever the layout
        // gives it.
        mIp?.apply {
            mPresenter?.getDeviceInfo(this)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.net_add_strut_cpu), true)
    }

    override fun showDeviceInfo(staMac: String, deviceName: String?, ip: String) {
        // Kept so configSuccess has a MAC, but showNameSuccess later replaces it with the MAC from
        // the named device.
        mCpuStaMac = staMac
        // For example AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, and the field shows DDEEFF; a
        // supplied name is shown as is.
        if (!deviceName.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_name_cpu_input).setText(deviceName)
        } else {
            // Without a stored name, default to the MAC without colons, minus its first six characters
            requireView().findViewById<EditText>(R.id.et_name_cpu_input).setText(staMac.replace(":", "").substring(6))
        }
    }

    override fun showDeviceFail() {
        // Only the hint changes, so text the user already typed stays and the CPU can still be
        // named by hand.
        requireView().findViewById<EditText>(R.id.et_name_cpu_input).setHint(R.string.net_strut_cpu_name_hint)
        toastMsg(getString(R.string.net_get_the_strut_cpu_info_fail))
    }

    override fun showNameSuccess(deviceObjectBean: DeviceObjectBean, ip: String) {
        mCpuStaMac = deviceObjectBean.staMac
        mNameSucceeded = true
        dismissLoading()
        // If the host is not ConfigNetworkActivity, the page change is skipped, but the flag above
        // is already set, so configSuccess still runs on view destruction.
        val activity = activity
        (activity as? ConfigNetworkActivity)?.gotoCpuCloudEthernetPage(ip, deviceObjectBean.deviceName, deviceObjectBean.staMac, deviceObjectBean.iotmVer)
    }

    override fun showNameFail() {
        dismissLoading()
        toastMsg(getString(R.string.net_name_the_strut_cpu_fail))
    }

    /**
     * Stores the MAC as current, deletes all other stored devices except the CPU, and broadcasts
     * ADD_CPU_SUCCESS. Nothing happens before a successful name or if no MAC was recorded.
     */
    private fun configSuccess() {
        if (mNameSucceeded && !mCpuStaMac.isNullOrEmpty()) {
            mCpuStaMac?.let {
                LocalDataDbUtils.saveCurrentMac(it)
                DbUtils.deleteAllExcludeCpu()
            }
            // Sent through the application context rather than the fragment's, since this runs
            // while the view is being destroyed.
            LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(Intent().apply {
                action = "com.zentetec.lightcn.action.ADD_CPU_SUCCESS"
            })
        }
    }

    /**
     * Device info is requested from initViews instead of here.
     */
    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before detach on every view destruction, so it fires once the CPU was named.
        configSuccess()
        // Only the view link is dropped here; the presenter object itself is kept until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroyed and then cleared, so any later presenter call through the ?. operator does
        // nothing.
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(ip: String) = CpuNameFragment().apply {
            arguments = Bundle().apply {
                putString(KEY_IP, ip)
            }
        }
    }
}
