/*
 * Runs the phone side of putting a device onto a Wi-Fi network: it has the presenter scan networks
 * through the device's access point, then provisions the preset or chosen network. After that it
 * waits for the phone to rejoin that network and finds the device's IP. The IP comes from the
 * provisioning response, from an NSD search keyed on the AP name's last six characters, or, after
 * repeated NSD failures, from a stored address that the presenter checks. One Handler drives two
 * runnables: one polls the current SSID every 3 seconds and the other retries NSD. onDestroyView
 * stops the presenter, the lock, the subscription and the pending callbacks.
 */
package com.zentetec.light.confignetwork.fragment.wifi.config

import android.content.Context
import android.content.DialogInterface
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.NsdHelper
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.ConnectionStateMonitor
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.NetUtils
import com.zentetec.light.common.utils.SsidPwdUtils
import com.zentetec.light.confignetwork.InputMsgDialogFragment
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity
import com.zentetec.light.confignetwork.source.bean.NetworkObject

import rx.Subscription

private const val KEY_DEVICE_AP_NAME = "device_ap_name"
private const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"
private const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"

class ConfigWifiFragment : BaseFragment() , ConfigWifiContract.View{

    private var mSubscription: Subscription? = null
    private var mConnectionStateMonitor: ConnectionStateMonitor? = null
    var mPresenter: ConfigWifiContract.Presenter? = null
    private var reScanNetworkAdapter: ReScanNetworkAdapter? = null
    /**
     * The adapter is given this same list instance, so showWifiResult refills it in place and
     * showRescanPage only has to notify the adapter.
     */
    private val allFoundWifi = ArrayList<NetworkObject>()
    /**
     * A no-argument Handler binds to the looper of the thread that builds the fragment; both
     * runnables are posted here, and all of them are removed in onDestroyView.
     */
    private val mHandler = Handler()

    /**
     * This is the target network. It is preset from the arguments, overwritten by provision with
     * whatever network is actually used, and compared against the phone's current SSID by
     * runnable.
     */
    private var mSpecifiedWifiName: String? = null
    private var mSpecifiedWifiPwd: String? = null
    /**
     * Its last six characters are the key for the NSD search and for the stored device IP; when it
     * is null, neither the NSD path nor nsdRunnable does anything.
     */
    private var mDeviceApName: String? = null
    private var mInputMsgDialogFragment: InputMsgDialogFragment? = null
    /**
     * Set from the provisioning response's ipAddr field; when it is non-empty, runnable jumps
     * straight to the next page, and showProvisionFail clears it so the NSD path is taken.
     */
    private var provisionedIp: String? = null
    /**
     * It is reset to 0 before the first NSD search, and each timeout or error adds one until it
     * reaches 5, so one search plus five retries run before the stored-IP fallback.
     */
    private var mErrorBonjourTime: Int = 0  //how many times error bonjour
    /**
     * Counts the runnable passes that find the phone on mDeviceApName; locatingCPU() resets it,
     * locatingCPU(true) keeps it, and reaching 40 ends the wait.
     */
    var ssidIsIOTMAPTimes = 0 //在获取IP页时SSID一直是IOTMAP,可以确认网络错误,需要手动连接
    /**
     * True from onCreate until the first onResume, which is the only resume that shows the loading
     * view.
     */
    private var mIsCreate = false
    /**
     * Set by onSaveInstanceState when a running NSD check was cut off, so that the next onResume
     * restarts it.
     */
    private var mNsdInterrupted = false

    companion object {
        /**
         * Stores the three values under the keys that onCreate reads back; with a null name or
         * password, showWifiResult never provisions automatically and shows the list instead.
         */
        @JvmStatic
        fun newInstance(wifiName: String?, wifiPwd: String?, deviceApName: String): ConfigWifiFragment {
            val fragment = ConfigWifiFragment()
            val bundle = Bundle()
            bundle.putString("specified_wifi_name", wifiName)
            bundle.putString("specified_wifi_pwd", wifiPwd)
            bundle.putString("device_ap_name", deviceApName)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Every source of later callbacks is stopped here. removeCallbacksAndMessages(null) drops both
     * the SSID-polling runnable and nsdRunnable, which would otherwise still run after the view is
     * gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        dismissInputDialog()
        mPresenter?.detach()
        mPresenter?.destroy()
        // The reference-counted lock is acquired once, so one release frees it; nulling it turns
        // the later release calls in the NSD callbacks into no-ops.
        mMulticastLock?.release()
        mMulticastLock = null
        mPresenter = null
        dismissLoading()
        mSubscription?.unsubscribe()
        mSubscription = null
        mConnectionStateMonitor?.unregisterMonitor()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * init views, set adapter, set click listener, start search wifi list
     */
    override fun initViews() {
        // Attaches before any scan starts, because searchingWifiList at the end of this method
        // calls the presenter, whose results come back through this view.
        mPresenter?.attach(this)

        //RescanWifi
        reScanNetworkAdapter = ReScanNetworkAdapter(R.layout.adapter_rescan_wifi_list_item, allFoundWifi)
        findView<RecyclerView>(R.id.recycler_view_rescan_wifi_list).layoutManager = LinearLayoutManager(context)
        findView<RecyclerView>(R.id.recycler_view_rescan_wifi_list).adapter = reScanNetworkAdapter

        //Click network list item
        reScanNetworkAdapter?.setOnItemClickListener { _, networkObject, _ ->
            selectANetwork(networkObject)
        }
        // Rescan hides the network list and repeats the whole access-point check and scan from
        // searchingWifiList.
        findView<Button>(R.id.btn_rescan_wifi_right_now).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                searchingWifiList()
                findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
            }
        })

        val etIp1 = findView(R.id.et_rescan_ethernet_ip1) as EditText
        val etIp2 = findView(R.id.et_rescan_ethernet_ip2) as EditText
        val etIp3 = findView(R.id.et_rescan_ethernet_ip3) as EditText
        val etIp4 = findView(R.id.et_rescan_ethernet_ip4) as EditText
        val btnConnect = findView(R.id.btn_rescan_ethernet_connect) as Button
        // For manual IP entry, all four boxes must be non-empty and are joined with dots, e.g.
        // 192, 168, 1 and 20 give 192.168.1.20. The presenter's check then decides, and the
        // default showRescan false turns a failed check into the invalid-IP toast.
        btnConnect.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                val ip1 = etIp1.text.toString().trim()
                val ip2 = etIp2.text.toString().trim()
                val ip3 = etIp3.text.toString().trim()
                val ip4 = etIp4.text.toString().trim()
                if (ip1.isNotEmpty() && ip2.isNotEmpty() && ip3.isNotEmpty() && ip4.isNotEmpty()) {
                    val ip = "$ip1.$ip2.$ip3.$ip4"
                    showLoading(null, null, true)
                    mPresenter?.checkCpuWithIP(ip)

                } else {
                    toastMsg(getString(R.string.net_please_enter_full_ip_address))
                }
            }
        })

        // Retrying goes through locatingCPU, which resets the device-AP counter and rechecks the
        // SSID before NSD restarts with a zeroed error count.
        findView<Button>(R.id.btn_rescan_bonjour_wifi_right_now).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                locatingCPU()
                findView<ConstraintLayout>(R.id.cl_rescan_bonjour_ui).visibility = View.GONE
            }
        })
        // The scan starts as soon as the views are ready, and its result arrives in
        // showWifiResult.
        searchingWifiList()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume after onCreate shows the loading view; mIsCreate is then cleared,
        // so later resumes leave the view as it is.
        if (mIsCreate) showLoading(null, null)
        mIsCreate = false
        if (mNsdInterrupted) {
            mNsdInterrupted = false
            // Removing before posting keeps at most one nsdRunnable queued.
            mHandler.removeCallbacks(nsdRunnable)
            mHandler.post(nsdRunnable)
        }
    }

    /**
     * ip is valid, go to next page.
     */
    override fun showIpValid(ip: String) {
        // Saves the target network's name and password before moving on, as the other success
        // paths do.
        dismissLoading()
        SsidPwdUtils.saveSsidPwd(mSpecifiedWifiName, mSpecifiedWifiPwd)
        (activity as? ConfigNetworkActivity)?.gotoCpuNameEthernetPage(ip)
    }

    /**
     * ip is invalid.
     * @param showRescan true: the CPU was not located, show the rescan bonjour page false: ip is invalid
     */
    override fun showIpInvalid(showRescan: Boolean) {
        dismissLoading()
        if (showRescan) {
            toastMsg(getString(R.string.tip_not_locate_CPU_on_network))
            showRescanBonjourPage()
        } else {
            toastMsg(getString(R.string.net_the_ip_address_invalid))
        }
    }

    /**
     * Entries without an SSID are ignored, and so is a tap while the fragment is detached. The
     * dialog's OK provisions the tapped network with whatever password was typed, then closes the
     * dialog.
     */
    private fun selectANetwork(networkObject: NetworkObject) {
        val context = context
        if (context != null && !networkObject.ssid.isNullOrEmpty()) {
            val message = String.format("%s %s", networkObject.ssid, context.getString(R.string.net_config_net_tip_dialog_message))
            showInputDialog(message) { dialog, pwdInput ->
                provision(networkObject.ssid!!, pwdInput)
                dialog.dismiss()
            }
        }
    }

    /**
     * Any dialog already open is closed first, so at most one InputMsgDialogFragment is shown
     * under its tag.
     */
    private fun showInputDialog(msg: String, l: InputMsgDialogFragment.MyOnOkClickListener) {
        dismissInputDialog()
        if (context != null) {
            mInputMsgDialogFragment = InputMsgDialogFragment.newInstance(msg)
            mInputMsgDialogFragment?.setOkListener(l)
            mInputMsgDialogFragment?.show(childFragmentManager, "InputMsgDialogFragment")
        }
    }

    private fun dismissInputDialog() {
        // Looks the dialog up by tag rather than trusting mInputMsgDialogFragment, so a dialog
        // that the fragment manager restored after recreation is also closed.
        // dismissAllowingStateLoss lets this run from onDestroyView after state has been saved.
        val inputMsgDialogFragment = childFragmentManager.findFragmentByTag("InputMsgDialogFragment") as InputMsgDialogFragment?
        inputMsgDialogFragment?.dismissAllowingStateLoss()
        mInputMsgDialogFragment = null
    }

    //search wifi list
    private fun searchingWifiList() {
        context?.let {
            // Scanning goes through the device's access point, so the phone's SSID must first pass
            // NetUtils.isSTRUT_SSID. Otherwise the dialog's first button checks again, looping
            // until the SSID passes, and its second button leaves this page.
            if (NetUtils.isSTRUT_SSID(NetUtils.getCurrentSsid(it))) {
                showLoading(resources.getString(R.string.com_wac_strut), getString(R.string.net_cpu_searching_wifi_msg), true)
                mPresenter?.startToScanForNetworks(ApiFactory.AP_IP, 0)
            } else {
                showMsgDialog(getString(R.string.com_wac_strut),getString(R.string.net_connect_ap_tip_msg), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    searchingWifiList()
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                    activity?.supportFragmentManager?.popBackStack()
                })
            }
        }
    }

    //Searching wifi list is complete
    override fun showWifiResult(networksList: ArrayList<NetworkObject>) {
        dismissLoading()
        allFoundWifi.clear()
        allFoundWifi.addAll(networksList)
        LogUtil.d("getScanResult:")

        // Auto-provisioning needs the preset name in the results and both the preset name and
        // password non-empty; for example, a preset name with no saved password still shows the
        // list so the user can type one.
        val isContains = networksList.any { it.ssid == mSpecifiedWifiName }
        if (isContains) {
            if (!mSpecifiedWifiName.isNullOrEmpty() && !mSpecifiedWifiPwd.isNullOrEmpty()) {
                provision(mSpecifiedWifiName!!, mSpecifiedWifiPwd!!)
            } else {
                showRescanPage()
            }
            return
        }

        showRescanPage()
    }

    /**
     * The context check skips the adapter refresh when the fragment is detached, while the list
     * page itself is still made visible.
     */
    private fun showRescanPage() {
        findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.VISIBLE
        if (context != null) {
            reScanNetworkAdapter?.notifyDataSetChanged()
        }
    }

    //provision
    private fun provision(ssid: String, pwd: String) {
        findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        // The runnable compares the current SSID against this field, so it must hold the network
        // just provisioned, and its password is saved with it.
        mSpecifiedWifiName = ssid
        mSpecifiedWifiPwd = pwd
        showLoading(getString(R.string.com_wac_strut), getString(R.string.net_cpu_connecting_to_network), false)
        // The result comes back through showProvisionSuccess or showProvisionFail, and both lead
        // into locatingCPU unless the response carries the -1 code.
        mPresenter?.startProvision(ApiFactory.AP_IP, 5, ssid, pwd)
    }

    //When mPresenter.startProvision gets the result valid, the method will be triggered.
    override fun showProvisionSuccess(ssid: String, pwd: String, provisionResponse: JsonObject) {
        // Only the -1 code sends the user back to pick a network; any other response, with or
        // without a result field, counts as success and starts locating the device.
        if (provisionResponse.has("result") && provisionResponse["result"].asString == "-1") { //result -1: error code
            dismissLoading()
            showRescanPage()
        } else {
            // A missing ipAddr leaves provisionedIp null, so runnable searches with NSD instead of
            // jumping straight ahead.
            provisionedIp = if (provisionResponse.has("ipAddr")) provisionResponse["ipAddr"].asString else null
            SsidPwdUtils.saveSsidPwd(ssid, pwd)
            findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
            mPresenter?.cancel()
            val format = getString(R.string.net_checking_connected_wifi_msg)
            // The second format argument is the current SSID; it is empty here and filled in by
            // runnable while the phone is still on another network.
            showLoading(getString(R.string.net_network), String.format(format, mSpecifiedWifiName, ""), false)
            locatingCPU()
        }
    }

    //When mPresenter.startProvision doesn't get the result, the method will be triggered.
    override fun showProvisionFail() {
        LogUtil.d("BaseDataSource", "startProvision did not get response")
        LogToCloudUtils.saveLogToFile("startProvision did not get response")
        // A missing response still leads into the same locating path as success, and clearing
        // provisionedIp makes runnable search with NSD.
        provisionedIp = null
        findView<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        mPresenter?.cancel()
        val format = getString(R.string.net_checking_connected_wifi_msg)
        showLoading(getString(R.string.net_network), String.format(format, mSpecifiedWifiName, ""), false)
        locatingCPU()
    }

    /**
     *  for find device ip, use a handler to call runnable after 3 seconds:
     *  1st check whether the phone is connected to the specified network again
     *  2nd use the provisioned ip if there is one, otherwise call bonjour to find device
     */
    private fun locatingCPU(none: Boolean=false) {
        // Only runnable's own reschedule passes true, so the device-AP counter keeps growing
        // across polls; every other caller restarts it at 0.
        if (!none) {
            ssidIsIOTMAPTimes = 0
        }
        // Removing first keeps a single pending poll, so repeated calls restart the 3-second wait
        // instead of stacking runs.
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, 3000L)
    }

    /**
     * Each pass either reschedules itself while the phone is off the target network or, once the
     * phone is on it, takes at most one way to the device IP.
     */
    private val runnable = Runnable {
        //check wifi name
        val ssid = NetUtils.getCurrentSsid(context)
        if (ssid != mSpecifiedWifiName) {//ME User connect WIFI when config STRUT CPU to network
            val format = getString(R.string.net_checking_connected_wifi_msg)
            showLoading(getString(R.string.net_network), String.format(format, mSpecifiedWifiName, ssid), false)

            if (ssid ==  mDeviceApName) {
                ssidIsIOTMAPTimes++
            }

            // The reschedule comes before the threshold check so that, at 40,
            // checkSsidIsIOTMAPMoreTimes can remove the pass just posted and stop polling.
            locatingCPU(true)
            checkSsidIsIOTMAPMoreTimes()
        } else {//ME make sure the CPU`IP on network is expected.
            if (!provisionedIp.isNullOrEmpty()) {//the device returned its IP, no bonjour needed
                context?.let {
                    dismissLoading()
                    mPresenter?.cancel()
                    LogUtil.d("BaseDataSource", "Acquire the device IP, did not need bonjour.")
                    LogToCloudUtils.saveLogToFile("Acquire the device IP, did not need bonjour.")
                    SsidPwdUtils.saveSsidPwd(mSpecifiedWifiName, mSpecifiedWifiPwd)
                    if (!mSpecifiedWifiName.isNullOrEmpty() && mDeviceApName != null) {
                        // For example, a nine-character AP name keeps its last six characters, and
                        // a name of six or fewer gives an empty key. The IP is stored under this
                        // key and the network name, the same pair the NSD fallback looks up.
                        val lastSix = if (mDeviceApName!!.length > 6) mDeviceApName!!.substring(mDeviceApName!!.length - 6) else ""
                        SsidPwdUtils.saveDeviceSSIDAndIP(lastSix, mSpecifiedWifiName, provisionedIp!!)
                    }
                    (activity as? ConfigNetworkActivity)?.gotoCpuNameEthernetPage(provisionedIp!!)
                }
            } else if (mDeviceApName != null){//No IP is returned, you need to make bonjour
                // A fresh NSD round starts here with the retry count reset; nsdRunnable skips this
                // reset, so its retries keep counting.
                mErrorBonjourTime = 0
                LogUtil.d("BaseDataSource", "Not acquire the device IP, need bonjour.")
                LogToCloudUtils.saveLogToFile("Not acquire the device IP, need bonjour.")
                startCheckDeviceByNsdManager(mDeviceApName!!)
            }
        }
    }

    private fun checkSsidIsIOTMAPMoreTimes() {
        // Because 40 device-AP passes come at least 3 seconds apart, the phone sits on the device
        // AP for at least 120 seconds before the network list returns.
        if (ssidIsIOTMAPTimes >= 40) {
            mHandler.removeCallbacks(runnable)
            dismissLoading()
            showRescanPage()
        }
    }

    /**
     * The lock is held only while an NSD search runs; each NSD callback, onSaveInstanceState and
     * onDestroyView release it and set it to null.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null //multicast lock
    /**
     * check device by NsdManager
     * @param deviceSsid: ssid of the device
     */
    private fun startCheckDeviceByNsdManager(deviceSsid: String) {
        // Any previous search is cancelled first so its callbacks cannot overlap with the new one.
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
        }

        if (context == null) return

        showLoading(getString(R.string.com_wac_strut), getString(R.string.net_locating_your_strut_cpu_on_the_network), true)

        //create multicast lock, it is helpful for nsd find device
        mMulticastLock?.release()
        // Any earlier lock is released before a new one is made; the new lock is built from the
        // application context and acquired once.
        mMulticastLock = (BaseApplication.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).createMulticastLock("multicastLock")
        mMulticastLock?.setReferenceCounted(true)
        mMulticastLock?.acquire()

        // The device is looked up by the last six characters of the AP name; for example, a
        // ten-character name searches with characters 5 to 10.
        val lastSix = if (deviceSsid.length > 6) deviceSsid.substring(deviceSsid.length - 6) else ""
        // Each of the three callbacks releases the lock and ends the subscription before it acts.
        mSubscription = NsdHelper.checkDevice(lastSix, object : NsdHelper.OnCheckDeviceListener {
            override fun onFoundDevice(deviceInfo: NsdHelper.DeviceInfo) {
                if (!mSpecifiedWifiName.isNullOrEmpty()) {
                    // Stored for the failure fallbacks below, which look it up by lastSix and the
                    // target network name.
                    SsidPwdUtils.saveDeviceSSIDAndIP(deviceInfo.lastSixMac, mSpecifiedWifiName, deviceInfo.ip)
                }
                LogUtil.d("Bonjour found the device IP.")
                LogToCloudUtils.saveLogToFile("Bonjour found the device IP.")

                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()

                // The context check keeps a callback that arrives after detach away from the UI,
                // but the IP stored above is saved even then.
                if (context != null) {
                    dismissLoading()
                    mPresenter?.cancel()
                    SsidPwdUtils.saveSsidPwd(mSpecifiedWifiName, mSpecifiedWifiPwd)
                    (activity as? ConfigNetworkActivity)?.gotoCpuNameEthernetPage(deviceInfo.ip)//Directly jump to the next page without checking the API
                }
            }

            // While fewer than five failures have occurred, it waits 3 seconds and searches again
            // through nsdRunnable. At five, it checks the stored IP with showRescan true, so an
            // unreachable address ends on the rescan-location page instead of the invalid-IP
            // toast.
            override fun onTimeout() {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                mPresenter?.cancel()
                if (context != null) {
                    if (mErrorBonjourTime >= 5) {
                        val ip = SsidPwdUtils.getDeviceIPBySSID(lastSix, mSpecifiedWifiName)
                        if (!ip.isNullOrEmpty()) {
                            LogUtil.d("local data has IP, checkCpuWithIP")
                            LogToCloudUtils.saveLogToFile("local data has IP, checkCpuWithIP")
                            mPresenter?.checkCpuWithIP(ip,true)
                        } else {
                            dismissLoading()
                            toastMsg(getString(R.string.tip_not_locate_CPU_on_network))
                            showRescanBonjourPage()
                        }
                    } else {
                        showLoading(null, String.format(getString(R.string.net_com_cpu_locating_your_cpu_on_the_network_format), deviceSsid), true)
                        mErrorBonjourTime++
                        mHandler.removeCallbacks(nsdRunnable)
                        mHandler.postDelayed(nsdRunnable, 3000)
                    }
                }
            }

            // Handled exactly like onTimeout, sharing the same failure count.
            override fun onError(error: Throwable) {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                mPresenter?.cancel()
                if (context != null) {
                    if (mErrorBonjourTime >= 5) {
                        val ip = SsidPwdUtils.getDeviceIPBySSID(lastSix, mSpecifiedWifiName)
                        if (!ip.isNullOrEmpty()) {
                            LogUtil.d("local data has IP, checkCpuWithIP")
                            LogToCloudUtils.saveLogToFile("local data has IP, checkCpuWithIP")
                            mPresenter?.checkCpuWithIP(ip,true)
                        } else {
                            dismissLoading()
                            toastMsg(getString(R.string.tip_not_locate_CPU_on_network))
                            showRescanBonjourPage()
                        }
                    } else {
                        showLoading(null, String.format(getString(R.string.net_com_cpu_locating_your_cpu_on_the_network_format), deviceSsid), true)
                        mErrorBonjourTime++
                        mHandler.removeCallbacks(nsdRunnable)
                        mHandler.postDelayed(nsdRunnable, 3000)
                    }
                }
            }
        })

    }

    /**
     * Restarts NSD for the device AP without resetting mErrorBonjourTime; it is posted by the
     * failure callbacks and by onResume.
     */
    private val nsdRunnable = Runnable {
        if (mDeviceApName != null) {
            startCheckDeviceByNsdManager(mDeviceApName!!)
        }
    }

    /**
     * The NSD check is stopped when state is saved; it is started again through nsdRunnable, on
     * the next resume, or by the rescan button.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only a search that is still running marks the interruption; a finished search is not
        // restarted on resume.
        if (mSubscription?.isUnsubscribed == false) {
            mNsdInterrupted = true
            mMulticastLock?.release()
            mMulticastLock = null
        }
        mSubscription?.unsubscribe()
    }

    /**
     * Its button goes back through locatingCPU, so the SSID is checked again before any new
     * search.
     */
    private fun showRescanBonjourPage() {
        findView<ConstraintLayout>(R.id.cl_rescan_bonjour_ui).visibility = View.VISIBLE
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_config_wifi
    }

    /**
     * Nothing is fetched here; the scan is started from initViews.
     */
    override fun lazyFetchData() {
    }

    /**
     * Reads back the values that newInstance stored. A fragment created without arguments keeps
     * all three null, which turns off automatic provisioning and the NSD path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = ConfigWifiPresenter()
        if (arguments != null) {
            mSpecifiedWifiName = arguments!!.getString("specified_wifi_name")
            mSpecifiedWifiPwd = arguments!!.getString("specified_wifi_pwd")
            mDeviceApName = arguments!!.getString("device_ap_name")
        }
        context?.let {
            mConnectionStateMonitor = ConnectionStateMonitor(it)
            // The monitor is observed with an empty callback tied to this fragment's lifecycle,
            // and it is unregistered in onDestroyView.
            mConnectionStateMonitor!!.observe(this, {})
        }
        mIsCreate = true
    }

    /**
     * Customize ReScanNetwork Adapter
     */
    inner class ReScanNetworkAdapter(layoutId: Int, list: ArrayList<NetworkObject>) : CustomBaseAdapter<NetworkObject, ReScanNetworkAdapter.ReScanNetworkHolder>(layoutId, list) {
        /**
         * Each row shows only the network's SSID; taps are handled by the listener set in
         * initViews.
         */
        override fun onBindCustomViewHolder(reScanNetworkviewHolder: ReScanNetworkHolder, networkObject: NetworkObject?) {
            if (networkObject != null) {
                reScanNetworkviewHolder.wifiName.text = networkObject.ssid
            }
        }

        override fun onCreateCustomViewHolder(view: View): ReScanNetworkHolder {
            return ReScanNetworkHolder(view)
        }

        inner class ReScanNetworkHolder(itemView: View) : CustomBaseAdapter<NetworkObject, ReScanNetworkHolder>.CustomBaseHolder(itemView) {
            var wifiName: TextView = itemView.findViewById(R.id.tv_rescan_wifi_name)
        }
    }
}
