/*
 * Drives Wi-Fi provisioning of a device from a fragment. It first checks that the phone's current
 * SSID contains the STRUT string and asks the presenter to scan, then either provisions straight
 * away with the name and password it was given or shows a list where the user picks a network and
 * types a password. After the presenter reports success, it saves the credentials, disconnects
 * Wi-Fi, and polls every two seconds until the phone is on the target SSID. It then holds a
 * multicast lock while NsdHelper searches for the device and, when the device is found, hands its
 * IP to ConfigNetworkActivity. The presenter is attached in initViews, detached in onDestroyView
 * and destroyed in onDestroy, and a running discovery is stopped on state save and restarted in
 * onResume.
 */
package com.zentetec.lightcn.confignetwork.fragment.wifi.config

import android.content.Context
import android.content.DialogInterface
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.NsdHelper
import com.zentetec.lightcn.common.utils.ConnectionStateMonitor
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.NetUtils
import com.zentetec.lightcn.common.utils.SsidPwdUtils
import com.zentetec.lightcn.confignetwork.InputMsgDialogFragment
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity
import com.zentetec.lightcn.confignetwork.source.bean.NetworkObject
import rx.Subscription

/**
 * Argument keys written by newInstance and read back once in onCreate.
 */
private const val KEY_SPECIFIED_WIFI_NAME = "specified_wifi_name"

private const val KEY_SPECIFIED_WIFI_PWD = "specified_wifi_pwd"

private const val KEY_DEVICE_AP_NAME = "device_ap_name"

class ConfigWifiFragment : BaseFragment(), ConfigWifiContract.View {

    /**
     * Target SSID. It starts from the arguments, is overwritten by provision with whatever network
     * is being provisioned, and is the value the polling runnable waits for.
     */
    private var mSpecifiedWifiName: String? = null
    private var mSpecifiedWifiPwd: String? = null
    private var mDeviceApName: String? = null
    /**
     * Backing list shared with the adapter by reference, so showWifiResult refills it in place
     * instead of replacing it.
     */
    private val allFoundWifi = ArrayList<NetworkObject>()
    private var reScanNetworkAdapter: ReScanNetworkAdapter? = null
    private var mPresenter: ConfigWifiContract.Presenter? = null
    override fun getLayoutId(): Int = R.layout.fragment_config_wifi

    private var mInputMsgDialogFragment: InputMsgDialogFragment? = null
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * runnable is posted to it.
     */
    private val mHandler = Handler()
    private var mSubscription: Subscription? = null
    /**
     * Exists only while a discovery is running and is released on found, error, restart or
     * destroy.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null
    /**
     * Set only when saving state cut off a live discovery, and cleared by the one restart in
     * onResume.
     */
    private var mDiscoveryInterrupted = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here but only attached in initViews, so presenter callbacks need the view to
        // exist.
        mPresenter = ConfigWifiPresenter()
        arguments?.apply {
            mSpecifiedWifiName = getString(KEY_SPECIFIED_WIFI_NAME)
            mSpecifiedWifiPwd = getString(KEY_SPECIFIED_WIFI_PWD)
            mDeviceApName = getString(KEY_DEVICE_AP_NAME)
        }

        context?.also {
            ConnectionStateMonitor(it).observe(this) { info: NetworkInfo? -> }
        }
    }

    override fun initViews() {
        mPresenter?.attach(this)

        // The adapter gets allFoundWifi itself, so notifyDataSetChanged in showRescanPage reflects
        // every refill.
        reScanNetworkAdapter = ReScanNetworkAdapter(R.layout.adapter_rescan_wifi_list_item, allFoundWifi)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_rescan_wifi_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_rescan_wifi_list).adapter = reScanNetworkAdapter
        // Rescanning hides the rescan panel, and showWifiResult reopens it if no automatic
        // provision happens.
        requireView().findViewById<Button>(R.id.btn_rescan_wifi_right_now).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                searchingWifiList()
                requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
            }
        })
        reScanNetworkAdapter?.setOnItemClickListener { parent, dataBean, position -> selectANetwork(dataBean) }
        requireView().findViewById<TextView>(R.id.tv_rescan_wifi_manual).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                showInputNetDialog()
            }
        })

        // A scan starts every time the views are set up, with no user action needed.
        searchingWifiList()
    }

    private fun showInputNetDialog() {
    }

    /**
     * Blank SSIDs are ignored. Otherwise the dialog title is the SSID, a space and the tip text,
     * and OK provisions that SSID with the typed password.
     */
    private fun selectANetwork(networkObject: NetworkObject) {
        context?.also { ctx ->
            if (networkObject.ssid.isNullOrEmpty()) {
                return
            }
            val msg = String.format("%s %s", networkObject.ssid, ctx.getString(R.string.net_config_net_tip_dialog_message))
            showInputDialog(msg) { dialog, pwd ->
                provision(networkObject.ssid, pwd)
                dialog.dismiss()
            }
        }
    }

    /**
     * Any earlier input dialog is closed first, so at most one is shown under the tag.
     */
    private fun showInputDialog(title: String, okListener: InputMsgDialogFragment.MyOnOkClickListener) {
        dismissInputDialog()
        context?.also {
            mInputMsgDialogFragment = InputMsgDialogFragment.newInstance(title)
            mInputMsgDialogFragment?.okListener = okListener
            mInputMsgDialogFragment?.show(childFragmentManager, "InputMsgDialogFragment")
        }
    }

    /**
     * The dialog is found by its tag rather than the field, and dismissAllowingStateLoss lets this
     * run after state has been saved, as happens from onDestroyView.
     */
    private fun dismissInputDialog() {
        childFragmentManager.findFragmentByTag("InputMsgDialogFragment")?.also {
            (it as InputMsgDialogFragment).dismissAllowingStateLoss()
        }
        mInputMsgDialogFragment = null
    }

    /**
     * Scanning starts only when the current SSID contains the STRUT string. Otherwise the positive
     * button calls this method again and the negative button pops the back stack.
     */
    private fun searchingWifiList() {
        context?.also {
            val wifiName = NetUtils.getCurrentSsid(it)
            if (wifiName.contains(getString(R.string.STRUT))) {

                showLoading(resources.getString(R.string.STRUT), getString(R.string.net_cpu_searching_wifi_msg), true)
                mPresenter?.startToScanForNetworks("10.10.10.1", 0)
            } else {
                showMsgDialog(getString(R.string.STRUT),
                    getString(R.string.net_connect_ap_tip_msg),
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        searchingWifiList()
                    },
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.cancel()
                        activity?.supportFragmentManager?.popBackStack()
                    })
            }
        }
    }

    /**
     * Provisions automatically only when some scanned SSID equals the target and both the name and
     * the password are non-empty. For example, with target "Home" and a password, a list
     * containing "Home" provisions at once, while a null password shows the rescan page.
     */
    override fun showWifiResult(networksList: ArrayList<NetworkObject>) {
        dismissLoading()
        allFoundWifi.clear()
        allFoundWifi.addAll(networksList)
        LogUtil.d("getScanResult:")
        if (networksList.any { it.ssid == mSpecifiedWifiName }) {
            if (!mSpecifiedWifiName.isNullOrEmpty() && !mSpecifiedWifiPwd.isNullOrEmpty()) {
                provision(mSpecifiedWifiName!!, mSpecifiedWifiPwd!!)
            } else {
                showRescanPage()
            }
        } else {
            showRescanPage()

        }
    }

    private fun showRescanPage() {
        requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.VISIBLE
        context?.also {
            reScanNetworkAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Storing the SSID here makes the later poll wait for this network, whether it came from the
     * arguments or from the list.
     */
    private fun provision(ssid: String, pwd: String) {
        requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        mSpecifiedWifiName = ssid
        showLoading(getString(R.string.STRUT), getString(R.string.net_cpu_connecting_to_network), false)
        mPresenter?.startProvision("10.10.10.1", 5, ssid, pwd)
    }

    /**
     * The credentials are saved before Wi-Fi is dropped, and locatingCPU then waits for the phone
     * to reach the target network.
     */
    override fun showProvisionSuccess(ssid: String, pwd: String) {
        SsidPwdUtils.saveSsidPwd(ssid, pwd)
        (context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager).disconnect()
        requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        locatingCPU()
    }

    override fun showProvisionFail() {
        (context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager).disconnect()
        requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        dismissLoading()
        // OK pops the back stack twice to leave this screen and the one before it.
        showMsgDialog(getString(R.string.STRUT), getString(R.string.net_pwd_error_tip), DialogInterface.OnClickListener { dialog, which ->
            dialog.dismiss()
            activity?.supportFragmentManager?.popBackStack()
            activity?.supportFragmentManager?.popBackStack()
        }, null, false)
    }


    /**
     * Removing before posting keeps at most one pending poll, which runs 2000 ms later.
     */
    private fun locatingCPU() {
        mHandler.removeCallbacks(runnable)
        mHandler.postDelayed(runnable, 2000)
    }

    /**
     * Reschedules itself every two seconds with no limit until the current SSID equals the target.
     * For example, with target "Home" and current "STRUT-A", the loading text shows both names and
     * the poll repeats. Discovery starts only if a device AP name was passed.
     */
    private val runnable = Runnable {

        val currentWifiName = NetUtils.getCurrentSsid(context)
        if (currentWifiName != mSpecifiedWifiName) {
            val msg = getString(R.string.net_checking_connected_wifi_msg)
            showLoading(getString(R.string.net_network), String.format(msg, mSpecifiedWifiName, currentWifiName), false)

            locatingCPU()
        } else {
            mDeviceApName?.also {
                startCheckDevice(it)
            }
        }
    }

    /**
     * Any earlier discovery is cancelled first, and the old lock is released before a new one is
     * made, so only one lock is held.
     */
    private fun startCheckDevice(apName: String) {
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
        }
        context?.also {

            showLoading(getString(R.string.STRUT), getString(R.string.net_locating_your_strut_cpu_on_the_network), true)
            mMulticastLock?.release()
            (BaseApplication.getContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager).also { wifiManager ->
                // multicast packets are needed for the device discovery
                mMulticastLock = wifiManager!!.createMulticastLock("multicastLock")
                // With reference counting on, each acquire must be matched by a release, and every
                // exit path releases once and then nulls the field.
                mMulticastLock?.setReferenceCounted(true)
                mMulticastLock?.acquire()
            }
            // Only the last six characters of the AP name are used, so it needs at least six. For
            // example, "AP-123456" gives "123456".
            mSubscription = NsdHelper.checkDevice(
                    apName.substring(apName.length - 6),
                    object : NsdHelper.OnCheckDeviceListener {
                        // The lock is released and the subscription cancelled before navigating.
                        // Navigation with the device IP happens only if the host is a
                        // ConfigNetworkActivity and the fragment still has a context.
                        override fun onFoundDevice(deviceInfo: NsdHelper.DeviceInfo) {
                            mMulticastLock?.release()
                            mMulticastLock = null
                            if (mSubscription != null) {
                                mSubscription!!.unsubscribe()
                            }
                            context?.also {
                                dismissLoading()
                                (activity as? ConfigNetworkActivity)?.also {
                                    it.gotoCpuNameEthernetPage(deviceInfo.ip)
                                }
                            }
                        }

                        override fun onError(error: Throwable) {
                            mMulticastLock?.release()
                            mMulticastLock = null
                            if (mSubscription != null) {
                                mSubscription!!.unsubscribe()
                            }
                            context?.also {
                                dismissLoading()
                                toastMsg(getString(R.string.net_tip_did_not_discover_cpu))
                            }
                        }

                        // A timeout takes the same cleanup and toast path as an error.
                        override fun onTimeout() {
                            onError(Throwable())
                        }
                    })
        }

    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Discovery is stopped once state is being saved and restarted on resume.
        if (mSubscription != null) {
            // The flag is true only if discovery was still running, so a finished or failed search
            // is not restarted.
            mDiscoveryInterrupted = !mSubscription!!.isUnsubscribed
            mSubscription!!.unsubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts discovery once per interruption, because the flag is cleared before the
        // restart.
        if (mDiscoveryInterrupted) {
            mDiscoveryInterrupted = false
            mDeviceApName?.also {
                startCheckDevice(it)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LinearLayout>(R.id.ll_rescan_ui).visibility = View.GONE
        // Closes any open input dialog and detaches the presenter together with the view.
        dismissInputDialog()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mMulticastLock?.release()
        mMulticastLock = null
        mPresenter = null
        if (mSubscription != null) {
            mSubscription!!.unsubscribe()
        }
        // Dropping the pending poll stops runnable from touching the fragment after destroy.
        mHandler.removeCallbacks(runnable)
        mSubscription = null
    }

    override fun lazyFetchData() {
    }

    /**
     * Binds only the SSID text into each row, and null items leave the row unchanged.
     */
    inner class ReScanNetworkAdapter(layoutId: Int, list: ArrayList<NetworkObject>) :
            CustomBaseAdapter<NetworkObject, ReScanNetworkHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): ReScanNetworkHolder {
            return ReScanNetworkHolder(view)
        }

        override fun onBindCustomViewHolder(reScanNetworkviewHolder: ReScanNetworkHolder, networkObject: NetworkObject?) {
            networkObject?.also {
                reScanNetworkviewHolder.wifiName.text = networkObject.ssid
            }
        }


        inner class ReScanNetworkHolder(itemView: View) : CustomBaseAdapter<NetworkObject, ReScanNetworkHolder>.CustomBaseHolder(itemView) {
            var wifiName: TextView = itemView.findViewById(R.id.tv_rescan_wifi_name)
        }

    }

    companion object {
        @JvmStatic
        fun newInstance(wifiName: String?, wifiPwd: String?, deviceApName: String): ConfigWifiFragment {
            return ConfigWifiFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_SPECIFIED_WIFI_NAME, wifiName)
                    putString(KEY_SPECIFIED_WIFI_PWD, wifiPwd)
                    putString(KEY_DEVICE_AP_NAME, deviceApName)
                }
            }
        }
    }
}
