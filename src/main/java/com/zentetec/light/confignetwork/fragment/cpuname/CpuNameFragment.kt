/*
 * Screen for renaming a CPU device reached by IP. Each resume waits two seconds, then asks the
 * presenter for device info and fills the input with the stored name or a MAC-derived default. The
 * continue button checks the trimmed name and sends it. A successful rename with a returned device
 * hands off to ConfigNetworkActivity's next page, and when the view is later destroyed, the MAC is
 * saved and a local broadcast is sent. The presenter is attached in initViews, detached in
 * onDestroyView and destroyed in onDestroy.
 */
package com.zentetec.light.confignetwork.fragment.cpuname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.DeviceObjectBean
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.utils.ConnectionStateMonitor
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity

internal const val KEY_IP = "key_ip"

class CpuNameFragment : BaseFragment(), CpuNameContract.View {
    /**
     * Comes only from the KEY_IP argument; while null, neither the fetch nor the naming click does
     * anything.
     */
    private var mIp: String? = null
    private var mCpuStaMac: String? = null
    /**
     * Set only in showNameSuccess; configSuccess reads it when the view is destroyed.
     */
    private var mNameSucceeded = false
    private val mHandler = Handler(Looper.getMainLooper())
    private var mPresenter: CpuNameContract.Presenter? = null
    private var mConnectionStateMonitor: ConnectionStateMonitor? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cpu_name
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mIp = it.getString(KEY_IP)
        }
        mPresenter = CpuNamePresenter()
        context?.let {
            mConnectionStateMonitor = ConnectionStateMonitor(it)
                .apply {
                    // The observer callback is empty; the monitor is released by unregisterMonitor
                    // in onDestroy.
                    observe(this@CpuNameFragment) { }
                }
        }
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        requireView().findViewById<Button>(R.id.btn_name_cpu_continue).apply {
            setOnClickListener(object : OnSingleClickListener() {
                override fun onSingleClick(v: View) {
                    mIp?.let { nonNullIp ->
                        val name = requireView().findViewById<EditText>(R.id.et_name_cpu_input)
                            .text.toString().trim()
                        // The name is trimmed first, so all-blank input gets the enter-name toast,
                        // and a 49-character name gets the too-long toast.
                        if (name.isNotEmpty()) {
                            if (name.length <= 48) {
                                showLoading(null, null, true)
                                mPresenter?.run {
                                    // Calls the presenter's cancel before each new naming request
                                    // is sent.
                                    cancel()
                                    nameCpu(nonNullIp, name)
                                }
                                val inputManager =
                                    this@CpuNameFragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE)
                                            as InputMethodManager
                                inputManager.hideSoftInputFromWindow(
                                    requireView().findViewById<EditText>(R.id.et_name_cpu_input).windowToken,
                                    0
                                )
                            } else {
                                toastMsg(getString(R.string.net_cpu_name_is_too_long))
                            }
                        } else {
                            toastMsg(getString(R.string.net_please_enter_your_strut_cpu_name))
                        }
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading is shown until one of the showDevice callbacks dismisses it.
        showLoading(null, null)
        // Clears any fetch still pending from an earlier resume, so quick pause/resume cycles
        // leave only one delayed request.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.postDelayed({ mIp?.let { mPresenter?.getDeviceInfo(it) } }, 2000)
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.net_add_strut_cpu), true)
    }

    override fun showDeviceInfo(staMac: String, deviceName: String?, ip: String) {
        dismissLoading()
        mCpuStaMac = staMac
        if (!deviceName.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.et_name_cpu_input).setText(deviceName)
        } else {
            // Example: staMac "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", and substring(6) gives
            // "DDEEFF".
            val defaultName = staMac.replace(":", "").substring(6)
            requireView().findViewById<EditText>(R.id.et_name_cpu_input)
                .setText(defaultName)
        }
    }

    override fun showDeviceFail() {
        dismissLoading()
        requireView().findViewById<EditText>(R.id.et_name_cpu_input)
            .setHint(R.string.net_strut_cpu_name_hint)
        toastMsg(getString(R.string.net_get_the_strut_cpu_info_fail))
    }

    override fun showNameSuccess(deviceObjectBean: DeviceObjectBean, ip: String) {
        mCpuStaMac = deviceObjectBean.staMac
        mNameSucceeded = true
        // Clears the saved location data only when the returned device has a non-empty MAC.
        if (!mCpuStaMac.isNullOrEmpty()) {
            BrainManager.clearLocationCPUSP(mCpuStaMac!!)
        }
        dismissLoading()
        (activity as? ConfigNetworkActivity)?.gotoCpuCloudEthernetPage(
            ip, deviceObjectBean.deviceName,
            deviceObjectBean.staMac, deviceObjectBean.iotmVer
        )
    }

    override fun showNameFail() {
        dismissLoading()
        toastMsg(getString(R.string.net_name_the_strut_cpu_fail))
    }

    override fun lazyFetchData() {
    }

    /**
     * Runs from onDestroyView and acts only after a successful name that returned a MAC. It stores
     * the MAC as current, calls deleteAllExcludeCpu
     * and broadcasts ADD_CPU_SUCCESS locally.
     */
    private fun configSuccess() {
        if (mNameSucceeded && !mCpuStaMac.isNullOrEmpty()) {
            if (mCpuStaMac != null) {
                LocalDataDbUtils.saveCurrentMac(mCpuStaMac!!)
                DbUtils.deleteAllExcludeCpu()
            }
            LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(Intent().apply {
                action = "com.zentetec.light.action.ADD_CPU_SUCCESS"
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs before detach, so it still sees the success flag and MAC that showNameSuccess
        // stored.
        configSuccess()
        mPresenter?.detach()
        // Drops a delayed device-info fetch from onResume that has not run yet.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        mConnectionStateMonitor?.unregisterMonitor()
        mPresenter?.destroy()
        // Nulling the presenter makes any later click or handler call a no-op through the safe
        // calls.
        mPresenter = null
    }

    companion object {
        @JvmStatic
        fun newInstance(ip: String): CpuNameFragment {
            return CpuNameFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_IP, ip)
                }
            }
        }
    }
}
