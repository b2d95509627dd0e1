/*
 * Runs a network service discovery search for devices while a loading dialog is shown, and lists
 * only the devices whose queried info has no owner. Tapping a listed device passes its IP to the
 * hosting ConfigNetworkActivity. onAttach starts the search, and each device it finds goes to the
 * presenter. The presenter's callback, showDeviceInfoSuccess, filters the device and appends it to
 * the list behind the adapter. A multicast lock is held for each search and released on timeout,
 * error, saved state or destroy; a search cut short by saved state is restarted in onResume.
 */
package com.zentetec.lightcn.confignetwork.fragment.ethernet

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.manager.NsdHelper
import com.zentetec.lightcn.common.manager.NsdHelper.DeviceInfo
import com.zentetec.lightcn.confignetwork.R
import com.zentetec.lightcn.confignetwork.activity.ConfigNetworkActivity
import rx.Subscription

class ScanEthernetFragment : BaseFragment(), ScanEthernetContract.View {

    private var scanEthernetPresenter: ScanEthernetPresenter? = null

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         */
        @JvmStatic
        fun newInstance(): ScanEthernetFragment = ScanEthernetFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_scan_ethernet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter is created here but only attached in initViews and detached in
        // onDestroyView, so its view callbacks reach this fragment only while the view exists.
        scanEthernetPresenter = ScanEthernetPresenter()
    }

    override fun lazyFetchData() {

    }

    override fun initViews() {
        /** Presenter init */
        scanEthernetPresenter?.attach(this)

        // The adapter is built over mStrutAPList, which showDeviceInfoSuccess appends to before
        // calling notifyDataSetChanged.
        mStrutAPListAdapter = STRUTAPListAdapter(R.layout.adapter_strut_ap_list, mStrutAPList)
        val context = context
        if (context != null) {
            requireView().findViewById<RecyclerView>(R.id.recycler_strut_ap_list).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycler_strut_ap_list).adapter = mStrutAPListAdapter
        }

        // If the host is not a ConfigNetworkActivity, the safe cast yields null and the tap does
        // nothing.
        mStrutAPListAdapter?.setOnItemClickListener { _, strutApInfo, _ ->
            if (this.context != null) {
                val activity = activity as? ConfigNetworkActivity
                activity?.gotoCpuNameEthernetPage(strutApInfo.ip)
            }
        }
    }

    private var mStrutAPListAdapter: STRUTAPListAdapter? = null
    /**
     * Holds the devices that passed the owner check, in arrival order. It is cleared at the start
     * of each search and in onDestroy.
     */
    private val mStrutAPList = ArrayList<DeviceInfo>()

    inner class STRUTAPListAdapter(layoutId: Int, list: ArrayList<DeviceInfo>) : CustomBaseAdapter<DeviceInfo, STRUTAPListAdapter.STRUTAPListViewHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(itemView: View): STRUTAPListViewHolder {
            return STRUTAPListViewHolder(itemView)
        }

        override fun onBindCustomViewHolder(holder: STRUTAPListViewHolder, data: DeviceInfo) {
            holder.strutName.text = data.name
        }

        inner class STRUTAPListViewHolder(itemView: View) : STRUTAPListAdapter.CustomBaseHolder(itemView) {
            val strutName: TextView = itemView.findViewById(R.id.tv_adapter_strut_ap_name)
        }
    }

    private var mSubscription: Subscription? = null
    /**
     * Set only when state is saved while a search is still running, so that onResume knows to
     * start it again.
     */
    private var mSearchInterrupted = false
    /**
     * Lets Wi-Fi deliver the multicast packets that discovery relies on. It is created per search
     * and set to null once released.
     */
    private var mMulticastLock: WifiManager.MulticastLock? = null

    @SuppressLint("CheckResult")
    private fun startScanEthernet() {
        // Any running search is cancelled first, so two listeners never feed the same list.
        if (mSubscription != null && !(mSubscription as Subscription).isUnsubscribed) {
            mSubscription?.unsubscribe()
        }

        mStrutAPList.clear()
        showLoading(getString(R.string.STRUT), getString(R.string.net_locating_your_strut_cpu_on_the_network), true)
        mStrutAPList.clear()
        if (context != null) {
            // Any lock left by an earlier search is released before a new one is made. With
            // reference counting on, each acquire needs its own release.
            mMulticastLock?.release()
            val wifiManager = BaseApplication.context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            mMulticastLock = wifiManager.createMulticastLock("multicastLock")
            mMulticastLock?.setReferenceCounted(true)
            mMulticastLock?.acquire()

            // The subscription is kept so that the callbacks, onSaveInstanceState and onDestroy
            // can cancel the search.
            mSubscription = NsdHelper.searchStrutDevices(object : NsdHelper.OnSearchDevicesListener {
                // On timeout, the lock is released and the search ended. If the fragment is still
                // attached, the dialog closes, this page is popped and the re-scan page opens;
                // onError below does the same.
                override fun onTimeout() {
                    mMulticastLock?.release()
                    mMulticastLock = null
                    mSubscription?.unsubscribe()
                    if (context != null) {
                        dismissLoading()
                        toastMsg(getString(R.string.net_tip_did_not_discover_cpu))
                        activity?.supportFragmentManager?.popBackStack()
                        val activity = activity as? ConfigNetworkActivity
                        activity?.gotoReScanEthernetPage()
                    }
                }

                override fun onError(error: Throwable) {
                    mMulticastLock?.release()
                    mMulticastLock = null
                    mSubscription?.unsubscribe()
                    if (context != null) {
                        dismissLoading()
                        toastMsg(getString(R.string.net_tip_did_not_discover_cpu))
                        activity?.supportFragmentManager?.popBackStack()
                        val activity = activity as? ConfigNetworkActivity
                        activity?.gotoReScanEthernetPage()
                    }
                }

                // Each found device is queried by IP through the presenter. It appears in the list
                // only if showDeviceInfoSuccess accepts the reply.
                override fun onUpdateOneDevice(devices: DeviceInfo) {
                    scanEthernetPresenter?.getDeviceInfo(devices)
                }

                // This bulk update only hides the loading dialog; the list is filled one device at
                // a time.
                override fun onUpdateDevices(devices: MutableCollection<DeviceInfo>) {
                    if (context != null) {
                        dismissLoading()
                    }
                }
            })
        }
    }

    override fun showDeviceInfoSuccess(jsonObject: JsonObject, deviceInfo: DeviceInfo) {
        // Only devices without an owner are listed
        if (jsonObject.get("owner")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()) {
            mStrutAPList.add(deviceInfo)
            mStrutAPListAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A failed query is ignored, so that device simply never appears.
     */
    override fun showDeviceInfoFail() {

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The search starts before the view and adapter exist; devices accepted before initViews
        // are kept in mStrutAPList and shown once the adapter is set.
        startScanEthernet()
    }

    override fun onDetach() {
        super.onDetach()
        // Detaching only closes the dialog; the lock and the subscription are left for onDestroy.
        dismissLoading()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The search stops once state is saved, with its lock released, and starts again on
        // resume.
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
            // startScanEthernet has just cleared the list, so this redraws it empty until new
            // devices arrive.
            mStrutAPListAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        scanEthernetPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Final cleanup releases any remaining lock and subscription and drops the listed devices.
        mMulticastLock?.release()
        mMulticastLock = null
        mSubscription?.unsubscribe()
        mSubscription = null
        mStrutAPList.clear()
        scanEthernetPresenter?.destroy()
    }
}
