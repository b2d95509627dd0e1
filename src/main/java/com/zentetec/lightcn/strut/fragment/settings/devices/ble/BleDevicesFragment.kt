/*
 * Lists the Bluetooth devices and opens the edit screen for a device when its row is tapped.
 * Loading is a two-step chain that starts on every resume and every pull-to-refresh: the presenter
 * lists the addresses, showListSuccess passes them to read, and showReadSuccess replaces the shown
 * list with the returned devices. The adapter is built in onCreate over mList, the same list
 * object that the callbacks later refill, so that list is changed in place and never reassigned.
 */
package com.zentetec.lightcn.strut.fragment.settings.devices.ble

import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter2
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse
import com.zentetec.lightcn.common.data.bean.BleDeviceReadResponse
import com.zentetec.lightcn.common.data.bean.BleRemoteBean
import com.zentetec.lightcn.common.utils.LinearItemDivider
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity2
import kotlinx.android.synthetic.main.fragment_ble_devices.*

class BleDevicesFragment : BaseFragment(), BleDevicesContract.View,
    SwipeRefreshLayout.OnRefreshListener {
    companion object {
        @JvmStatic
        fun newInstance() = BleDevicesFragment()
    }

    private var mActivity: SettingsActivity2? = null
    private var mAdapter: BleDeviceGotAdapter? = null
    private var mPresenter: BleDevicesPresenter? = null
    // Handed to the adapter in onCreate; after that it is only cleared and refilled.
    private var mList: MutableList<BleRemoteBean> = mutableListOf()

    override fun getLayoutId() = R.layout.fragment_ble_devices

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mPresenter = BleDevicesPresenter()
        mAdapter = BleDeviceGotAdapter(R.layout.adapter_item_ble_device_added, mList)
        mAdapter?.setOnItemClickListener(object : CustomBaseAdapter2.OnItemClickListener<BleRemoteBean>{
            override fun onItemClick(view: View?, t: BleRemoteBean, position: Int) {
                // Opens the edit screen for the tapped device, and does nothing if the host is not
                // SettingsActivity2.
                mActivity?.startBleDeviceDetail(t)
            }
        })
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        setToolbarTitle(getString(R.string.bluetooth_devices), true)
        mPresenter?.attach(this)
        srl_ble_devices.setOnRefreshListener(this)
        recycler_view_ble_devices.layoutManager = LinearLayoutManager(requireContext())
        val divider = LinearItemDivider(1, -1, true)
        divider.setDividerPaddingLeft(20)
        divider.setDividerPaddingRight(20)
        recycler_view_ble_devices.addItemDecoration(divider)
        recycler_view_ble_devices.adapter = mAdapter
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including on return from the edit screen after a save or
        // delete.
        mPresenter?.list()
    }

    override fun showListSuccess(result: BleDeviceListResponse) {
        // The returned addresses go straight to read; the screen changes only if that read
        // succeeds.
        mPresenter?.read(result.addr)
    }

    override fun showReadSuccess(result: BleDeviceReadResponse) {
        // Clearing first makes a reload replace the rows rather than append to them, and an empty
        // reply leaves no rows.
        mList.clear()
        mList.addAll(result.remote)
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
        // Hides the spinner at once rather than after the reload finishes.
        srl_ble_devices.isRefreshing = false
        mPresenter?.list()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves the manual item as the only entry in the menu.
        menu.clear()
        inflater.inflate(R.menu.menu_manual, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_manual -> {
                mActivity?.startManualBle()
                return true
            }
        }
        // Any item other than the manual one goes to the default handling.
        return super.onOptionsItemSelected(item)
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

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
        mAdapter = null
    }

    // Holds the name and address views of one row, looked up once when the row's view holder is
    // created.
    class BleDevicesGotViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView
        val tvMac: TextView

        init {
            tvName = view.findViewById(R.id.tv_name)
            tvMac = view.findViewById(R.id.tv_mac)
        }
    }

    class BleDeviceGotAdapter(layoutId: Int, list: MutableList<BleRemoteBean>) :
        CustomBaseAdapter2<BleRemoteBean, BleDevicesGotViewHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): BleDevicesGotViewHolder {
            return BleDevicesGotViewHolder(view)
        }

        /**
         * Shows the address as stored, without the colons the edit screen inserts.
         */
        override fun onBindCustomViewHolder(vh: BleDevicesGotViewHolder, t: BleRemoteBean) {
            vh.tvName.text = t.name
            vh.tvMac.text = t.addr
        }
    }
}
