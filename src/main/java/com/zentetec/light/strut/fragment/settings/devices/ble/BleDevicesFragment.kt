/*
 * Shows a refreshable list of devices, one row per device with its name and address, and opens a
 * detail screen when a row is tapped. Loading takes two steps: each resume and each swipe calls
 * the presenter's list, its success handler passes the returned addresses to read, and the read
 * reply replaces the whole list. The presenter, adapter and backing list are made in onCreate. The
 * presenter is attached in initViews, detached with the view and destroyed with the fragment.
 */
package com.zentetec.light.strut.fragment.settings.devices.ble

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter2
import com.zentetec.light.common.data.bean.BleDeviceListResponse
import com.zentetec.light.common.data.bean.BleDeviceReadResponse
import com.zentetec.light.common.data.bean.BleRemoteBean
import com.zentetec.light.common.utils.LinearItemDivider
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity2

class BleDevicesFragment : BaseFragment(), BleDevicesContract.View,
    SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in onCreate and cleared in onDestroy, so every use goes through a safe call.
     */
    private var mPresenter: BleDevicesPresenter? = null
    /**
     * Passed to the adapter in onCreate; showReadSuccess refills this same list and then notifies
     * the adapter.
     */
    private val mList = mutableListOf<BleRemoteBean>()
    private var mAdapter: BleDeviceGotAdapter? = null
    /**
     * Null unless the host is a SettingsActivity2 and the fragment is attached; while it is null,
     * row taps and the menu item do nothing.
     */
    private var mActivity: SettingsActivity2? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_ble_devices
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, onCreateOptionsMenu is not called and the menu_manual item never appears.
        setHasOptionsMenu(true)
        mPresenter = BleDevicesPresenter()
        mAdapter = BleDeviceGotAdapter(R.layout.adapter_item_ble_device_added, mList)
        mAdapter?.setOnItemClickListener(object : CustomBaseAdapter2.OnItemClickListener<BleRemoteBean>{
            override fun onItemClick(view: View?, t: BleRemoteBean, position: Int) {
                mActivity?.startBleDeviceDetail(t)
            }
        })
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.bluetooth_devices), true)
        mPresenter?.attach(this)
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_ble_devices).setOnRefreshListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_ble_devices).layoutManager =
            LinearLayoutManager(requireContext())
        val divider = LinearItemDivider(
            LinearLayout.VERTICAL,
            -1,
            true
        )
        divider.setDividerPaddingLeft(20)
        divider.setDividerPaddingRight(20)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_ble_devices).addItemDecoration(divider)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_ble_devices).adapter = mAdapter
    }

    /**
     * Left empty; loading is started from onResume and onRefresh instead.
     */
    override fun lazyFetchData() {
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is fetched again each time the fragment returns to the
        // foreground.
        mPresenter?.list()
    }

    override fun showListSuccess(result: BleDeviceListResponse) {
        // Loading is not dismissed here; that waits until read replies, whether it succeeds or
        // fails.
        mPresenter?.read(result.addr)
    }

    override fun showReadSuccess(result: BleDeviceReadResponse) {
        //refresh list
        mList.clear()
        // Replaces every row with the read reply; an empty remote list leaves the screen empty.
        mList.addAll(result.remote)
        // Needed because the list was changed outside the adapter, which otherwise keeps showing
        // the old rows.
        mAdapter?.notifyDataSetChanged()
        dismissLoading()
    }

    override fun showListFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun showReadFail() {
        dismissLoading()
        toastMsg(getString(R.string.com_failed))
    }

    override fun onRefresh() {
        // Stops the swipe spinner at once instead of on reply, so the spinner does not track the
        // reload.
        requireView().findViewById<SwipeRefreshLayout>(R.id.srl_ble_devices).isRefreshing = false
        mPresenter?.list()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Drops items added by the host or other fragments, so only the menu_manual entry is
        // shown.
        menu.clear()
        inflater.inflate(R.menu.menu_manual, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_manual) {
            mActivity?.startManualBle()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves mActivity null, which silently disables navigation.
        if (context is SettingsActivity2) {
            mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view link ends here; initViews attaches again if the view is recreated, while
        // the presenter itself lives until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mAdapter = null
    }

    companion object {
        @JvmStatic
        fun newInstance() = BleDevicesFragment()
    }

    class BleDeviceGotAdapter(layoutId: Int, list: List<BleRemoteBean>) :
        CustomBaseAdapter2<BleRemoteBean, BleDevicesGotViewHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): BleDevicesGotViewHolder {
            return BleDevicesGotViewHolder(view)
        }

        /**
         * Binds name to tv_name and addr to tv_mac; no other fields are shown.
         */
        override fun onBindCustomViewHolder(vh: BleDevicesGotViewHolder, t: BleRemoteBean) {
            vh.tvName.text = t.name
            vh.tvMac.text = t.addr
        }

    }

    class BleDevicesGotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById(R.id.tv_name)
        val tvMac: TextView = view.findViewById(R.id.tv_mac)
    }
}
