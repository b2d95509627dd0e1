/*
 * Shows the DMX entries stored in Realm as a list. On opening, it fetches the device's DMX address
 * list and then reads each address one after another while a loading indicator is shown. The rows
 * come only from Realm: setDMXData rebuilds them on first layout and again on every change to the
 * default Realm. Presenter responses never touch the rows; they only advance the read queue in
 * mAllDMXAddressList and the loading state. The Realm instance and its listener live from onCreate
 * to onDestroy, and the presenter is attached in initViews.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.dmxItems

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.realmObject.DmxObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity

import io.realm.Realm
import io.realm.RealmChangeListener

import kotlin.jvm.JvmStatic

class DMXItemsFragment : BaseFragment(), DMXItemsContract.View {
    companion object {
        @JvmStatic
        fun newInstance(): DMXItemsFragment {
            val fragment = DMXItemsFragment()
            return fragment
        }
    }
    private var mDMXItemsAdapter: DMXItemsAdapter? = null
    private var mDMXItemsPresenter: DMXItemsPresenter? = null
    private var mRealm: Realm? = null

    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    private val mDMXItemsList = ArrayList<DmxObject>()
    /**
     * Queue of addresses still to read; index 0 is always the next request, and each read callback
     * removes the address it reports.
     */
    private val mAllDMXAddressList = ArrayList<Int>()
    /**
     * Kept nullable so onDestroy can drop it; the context check skips rebuilding once the fragment
     * is no longer attached.
     */
    private var realmChangeLister: RealmChangeListener<Realm>? = RealmChangeListener<Realm> {
        LogUtil.d("realmChangeLister: dmx realm have changed")
        if (context!=null){
            setDMXData(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mDMXItemsPresenter = DMXItemsPresenter()
        mRealm = Realm.getDefaultInstance()
        // The listener is registered before the view exists, so a change can arrive before the
        // adapter is created; setDMXData then fills the list and the null-safe adapter call does
        // nothing.
        mRealm?.addChangeListener(realmChangeLister)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx_items
    }

    override fun initViews() {
        initToolbar()
        mDMXItemsPresenter?.attach(this)

        mDMXItemsAdapter = DMXItemsAdapter(R.layout.item_layout_dmx_itmes, mDMXItemsList)
        view!!.findViewById<RecyclerView>(R.id.recycler_dmx_items).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_dmx_items).adapter = mDMXItemsAdapter
        // Fills the list from Realm at once, before any network result, so stored entries show
        // while addresses are being read.
        setDMXData(mRealm)

        mDMXItemsAdapter?.setOnItemClickListener { view: View, item: DmxObject, position: Int ->
            //打开编辑dmx的free fragment
            SettingsActivity.startDMXModifyfragment(context,item.addr,item.thing,item.type)
        }
        initData()
    }

    private fun initData() {
        showLoading(getString(R.string.get_dmx),null,true)
        mDMXItemsPresenter?.getDmxList()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.dmx_items), true)
        setToolbarBackButton(false, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items already in the menu so only the add action from menu_add is shown.
        menu.clear()
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_add) {
            openAddDMXPage()
        }
        return true
    }

    //打开DMX
    private fun openAddDMXPage() {
        //显示DMX界面
        SettingsActivity.startAddDMXPage(context)
    }

    inner class DMXItemsAdapter(layoutId: Int, data: ArrayList<DmxObject>) :
        CustomBaseAdapter<DmxObject, DMXItemsAdapter.DMXItemsHolder>(layoutId, data) {
        override fun onCreateCustomViewHolder(view: View): DMXItemsHolder {
            return DMXItemsHolder(view)
        }

        override fun onBindCustomViewHolder(holder: DMXItemsHolder, item: DmxObject) {
            try {
                if (item.isValid) {
                    //获取DMX地址的起始地址
                    val dmxFirstChannelNum = DMXUtils.getDMXFirstChannelNum(item.addr)
                    // The first channel is only shown when it is positive. Otherwise the
                    // description is cleared.
                    if (dmxFirstChannelNum > 0) {
                        holder.siv_dmx_item.desc = dmxFirstChannelNum.toString()
                    } else {
                        holder.siv_dmx_item.desc = ""
                    }
                    // Set first so a row keeps the placeholder when the lookup finds nothing or
                    // the type is not 1 to 3, and so a recycled holder never shows a previous
                    // row's name.
                    holder.siv_dmx_item.name = getString(R.string.no_name)

                    // 1 = fixture, 2 = group, 3 = automation
                    when (item.type) {
                        1 -> {
                            val fixture = FixtureDbUtils.getFixture(item.thing)
                            if (fixture != null) {
                                holder.siv_dmx_item.name = fixture.name
                            }
                        }
                        2 -> {
                            val group = GroupDbUtils.getGroup(item.thing)
                            if (group != null) {
                                holder.siv_dmx_item.name = group.name
                            }
                        }
                        3 -> {
                            val autoModel = AutoDbUtils.getAutomation(item.thing)
                            if (autoModel != null) {
                                holder.siv_dmx_item.name = autoModel.name
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // A failure partway through binding is only logged, leaving whatever fields were
                // already set on the row.
                e.printStackTrace()
            }
        }

        inner class DMXItemsHolder(itemView: View) : CustomBaseAdapter<DmxObject, DMXItemsHolder>.CustomBaseHolder(itemView) {
            val siv_dmx_item: SettingItemView = itemView.findViewById(R.id.siv_dmx_item)
        }
    }

    private fun setDMXData(realm: Realm?) {
        if (realm==null) return
        LogUtil.d("setDMXData: dmx realm have changed")
        //根据DMX列表获取具体的配置数据
        val dmxIds = realm.where(DmxObject::class.java)
            .findAll()

        mDMXItemsList .clear()
        // The list holds copies taken with copyFromRealm rather than live results, so it changes
        // only when this method runs again.
        mDMXItemsList .addAll(realm.copyFromRealm(dmxIds))
        LogUtil.d("setDMXData: dmx realm have changed size=${mDMXItemsList.size}")
        mDMXItemsAdapter?.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDMXItemsPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAllList()
        mDMXItemsPresenter?.destroy()
        mDMXItemsPresenter = null
        // The listener is removed while the instance is still open, before close releases it.
        mRealm?.removeChangeListener(realmChangeLister)
        realmChangeLister = null
        mRealm?.close()
        mRealm = null
    }

    private fun clearAllList() {
        mDMXItemsList.clear()
        mAllDMXAddressList.clear()
    }

    override fun onDetach() {
        super.onDetach()
        mDMXItemsPresenter?.detach()
        mDMXItemsPresenter = null
    }

    override fun lazyFetchData() {
    }

    /**
     * 显示DMX地址列表
     */
    override fun showDMXListSuccess(addressListResponse: DmxAddressesResponse) {
        if (addressListResponse.addr.isNotEmpty()) {
            mAllDMXAddressList.clear()
            mAllDMXAddressList.addAll(addressListResponse.addr)
            // Starts the chain with the first address only; each later read is issued from a read
            // callback, so one read is in flight at a time. With addresses [5, 9], 5 is read, its
            // callback removes 5 and reads 9, and removing 9 empties the queue and dismisses
            // loading.
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        } else {
            // An empty address list needs no reads, so loading ends here.
            dismissLoading()
        }
    }
    override fun showDMXListFail() {
        dismissLoading()
        toastMsg(getString(R.string.fail_get_dmx_list))
    }

    override fun showDMXReadSuccess(address: Int, dmxReadResponse: DmxReadResponse) {
        // remove on a list of Int removes by value, not by index, so the reported address itself
        // is dropped; if an address appears twice, only its first copy goes and it is read again.
        mAllDMXAddressList.remove(address)
        if (mAllDMXAddressList.isNotEmpty()) {
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        } else {
            dismissLoading()
        }
    }
    override fun showDMXReadFail(address: Int) {
        // A failed read still advances the queue, so one bad address does not stop the remaining
        // reads.
        mAllDMXAddressList.remove(address)
        if (mAllDMXAddressList.isNotEmpty()) {
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        }else{
            dismissLoading()
        }
    }
}
