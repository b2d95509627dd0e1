/*
 * Finds devices on the local network over mDNS and lists only those with no owner or owned by the
 * signed-in user, then passes a tapped device's IP to the hosting activity. onAttach starts the
 * search: startScanEthernet takes a multicast lock and subscribes through NsdHelper. Each found
 * device goes to the presenter, whose answer comes back through showDeviceInfoSuccess into
 * mStrutAPList and the adapter. Timeout or error releases the lock, pops the back stack and opens
 * the rescan page. Saving state stops a running search and sets mSearchInterrupted, so that
 * onResume starts it again.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.manager.NsdHelper
import com.zentetec.light.common.manager.NsdHelper.DeviceInfo
import com.zentetec.light.common.manager.NsdHelper.OnSearchDevicesListener
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.confignetwork.R
import com.zentetec.light.confignetwork.activity.ConfigNetworkActivity

import rx.Subscription

/**
 * 搜索以太网页面
 *
 */
class ScanEthernetFragment : BaseFragment(), ScanEthernetContract.View {
    /**
     * Held only while a search runs; timeout, error, saved state and onDestroy release it and set
     * it to null.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null
    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_ethernet
    }

    private var scanEthernetPresenter: ScanEthernetPresenter? = null
    private var mStrutAPListAdapter: STRUTAPListAdapter? = null
    /**
     * The adapter is given this same list, so items added or cleared here show only after
     * notifyDataSetChanged.
     */
    private val mStrutAPList: ArrayList<DeviceInfo> = ArrayList()
    private var mSubscription: Subscription? = null
    /**
     * Set only when state is saved while the subscription is still active; onResume clears it and
     * restarts the search.
     */
    private var mSearchInterrupted = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        scanEthernetPresenter = ScanEthernetPresenter()
    }

    override fun initViews() {
        scanEthernetPresenter?.attach(this)
        mStrutAPListAdapter = STRUTAPListAdapter(R.layout.adapter_strut_ap_list, mStrutAPList)
        // Without a context the RecyclerView gets neither layout manager nor adapter.
        context?.let {
            requireView().findViewById<RecyclerView>(R.id.recycler_strut_ap_list).layoutManager = LinearLayoutManager(it)
            requireView().findViewById<RecyclerView>(R.id.recycler_strut_ap_list).adapter = mStrutAPListAdapter
        }

        // Only the tapped device's ip is passed on; nothing happens if the host is not a
        // ConfigNetworkActivity.
        mStrutAPListAdapter?.setOnItemClickListener { _view, deviceInfo, _ ->
            context?.let {
                (activity as? ConfigNetworkActivity)?.gotoCpuNameEthernetPage(deviceInfo.ip)
            }
        }
    }

    /**
     * 启动 mDNS 局域网搜索
     */
    private fun startScanEthernet() {
        // Stops an earlier search that is still subscribed, so two searches never add to the list
        // at once.
        if (mSubscription != null && mSubscription?.isUnsubscribed == false)
            mSubscription?.unsubscribe()
        mStrutAPList.clear()
        showLoading(
            getString(R.string.com_wac_strut),
            getString(R.string.net_locating_your_strut_cpu_on_the_network),
            true
        )

        mStrutAPList.clear()
        context ?: return
        //允许多播 用于搜索
        mMulticastLock?.release()
        val wifiManager = BaseApplication.context.applicationContext
            .getSystemService(Context.WIFI_SERVICE) as WifiManager
        mMulticastLock =
            wifiManager.createMulticastLock("multicastLock")
        mMulticastLock?.setReferenceCounted(true)
        mMulticastLock?.acquire()
        mSubscription = NsdHelper.searchStrutDevices(object : OnSearchDevicesListener {
            // Only closes the loading dialog; devices reach the list through onUpdateOneDevice and
            // the presenter.
            override fun onUpdateDevices(devices: MutableCollection<DeviceInfo>) {
                context?.let {
                    dismissLoading()
                }
            }

            // The device is not listed here; it is added later in showDeviceInfoSuccess, and only
            // if the owner check passes.
            override fun onUpdateOneDevice(devices: DeviceInfo) {
                scanEthernetPresenter?.getDeviceInfo(devices)
            }

            // Lock and subscription are stopped even when detached; the toast and navigation run
            // only while a context exists.
            override fun onTimeout() {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                context ?: return
                dismissLoading()
                toastMsg(getString(R.string.net_tip_did_not_discover_cpu))
                activity?.supportFragmentManager?.popBackStack()
                (activity as? ConfigNetworkActivity)?.gotoReScanEthernetPage()
            }

            // Handled the same way as a timeout.
            override fun onError(error: Throwable) {
                mMulticastLock?.release()
                mMulticastLock = null
                mSubscription?.unsubscribe()
                context ?: return
                dismissLoading()
                toastMsg(getString(R.string.net_tip_did_not_discover_cpu))
                activity?.supportFragmentManager?.popBackStack()
                (activity as? ConfigNetworkActivity)?.gotoReScanEthernetPage()
            }
        })
    }

    /**
     * Example: owner absent, JSON null or "" adds the device; owner equal to the current user's
     * email adds it; any other owner drops it. A device reported twice is added twice, since the
     * list is not checked for duplicates.
     */
    override fun showDeviceInfoSuccess(jsonObject: JsonObject, deviceInfo: DeviceInfo) {
        //只显示没有主账号或主账号是自己的CPU
        val owner: String? = if (jsonObject.has("owner") && !jsonObject["owner"].isJsonNull) jsonObject["owner"].asString else null
        if (owner.isNullOrEmpty() || owner == WacUserManager.getInstance().email) {
            mStrutAPList.add(deviceInfo)
            mStrutAPListAdapter?.notifyDataSetChanged()
        }
    }

    override fun showDeviceInfoFail() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The search starts before any view exists, and the loading dialog shows at once.
        startScanEthernet()
    }

    override fun onDetach() {
        super.onDetach()
        dismissLoading()
    }

    override fun lazyFetchData() {
    }

    /**
     * The search stops once state is saved, with its lock released, and starts again on resume.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The lock is released only if the search was still running; the unsubscribe below runs
        // either way.
        if (mSubscription?.isUnsubscribed == false) {
            mSearchInterrupted = true
            mMulticastLock?.release()
            mMulticastLock = null
        }
        mSubscription?.unsubscribe()
    }

    override fun onResume() {
        super.onResume()
        if (mSearchInterrupted) {
            mSearchInterrupted = false
            startScanEthernet()
            // Redraws the list that startScanEthernet has just cleared.
            mStrutAPListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scanEthernetPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final cleanup: it runs whatever state the search is in.
        mMulticastLock?.release()
        mMulticastLock = null
        mSubscription?.unsubscribe()
        mSubscription = null
        mStrutAPList.clear()
        scanEthernetPresenter?.destroy()
    }


    companion object {
        @JvmStatic
        fun newInstance(): ScanEthernetFragment {
            return ScanEthernetFragment()
        }
    }

    //局域网搜索适配器
    inner class STRUTAPListAdapter(layoutId: Int, list: ArrayList<DeviceInfo>) :
        CustomBaseAdapter<DeviceInfo, STRUTAPListAdapter.STRUTAPListViewHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): STRUTAPListViewHolder {
            return STRUTAPListViewHolder(view)
        }

        override fun onBindCustomViewHolder(viewHolder: STRUTAPListViewHolder, deviceInfo: DeviceInfo) {
            viewHolder.strutName.text = deviceInfo.name
        }

        inner class STRUTAPListViewHolder(itemView: View) :
            CustomBaseHolder(itemView) {
            val strutName: TextView = itemView.findViewById(R.id.tv_adapter_strut_ap_name)
        }
    }
}
