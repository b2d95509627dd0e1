/*
 * Shows the DMX entries stored in Realm as a list, and when the screen opens it walks each address
 * the device reports through the presenter, one at a time. The rows come only from Realm:
 * setDMXData copies every DmxObject into mDMXItemsList, and a Realm change listener repeats this
 * after each write. mAllDMXAddressList drives the reads. Each read, whether it succeeds or fails,
 * drops its address and starts the next one, and loading ends once the queue is empty. The
 * presenter must be attached in initViews before initData sends the first request.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.dmxItems

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.data.bean.DmxAddressesResponse
import com.zentetec.lightcn.common.data.bean.DmxReadResponse
import com.zentetec.lightcn.common.realmObject.DmxObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.DMXUtils
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import io.realm.Realm
import io.realm.RealmChangeListener
import kotlinx.android.synthetic.main.fragment_dmx_items.*

class DMXItemsFragment : BaseFragment(), DMXItemsContract.View {

    // Created in onCreate and attached in initViews. It is detached in onDestroyView, and is
    // destroyed and nulled in onDestroy.
    private var mDMXItemsPresenter: DMXItemsPresenter? = null

    // Holds unmanaged copies of the Realm rows. The adapter shares this same list, so the list is
    // cleared and refilled in place, never replaced.
    private val mDMXItemsList = ArrayList<DmxObject>()
    private var mDMXItemsAdapter: DMXItemsAdapter? = null
    // Holds the addresses still to be read. Index 0 is the next one requested.
    private val mAllDMXAddressList: ArrayList<Int> = ArrayList()
    private var mRealm: Realm? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mDMXItemsPresenter = DMXItemsPresenter()
        mRealm = Realm.getDefaultInstance()
        mRealm?.addChangeListener(realmChangeLister)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_dmx_items
    }

    override fun initViews() {
        initToolbar()

        mDMXItemsPresenter?.attach(this)
        mDMXItemsAdapter = DMXItemsAdapter(R.layout.item_layout_dmx_itmes, mDMXItemsList)
        recycler_dmx_items.layoutManager = LinearLayoutManager(context)
        recycler_dmx_items.adapter = mDMXItemsAdapter
        // Fills the list from what is already stored, before any network read starts.
        setDMXData(mRealm)
        mDMXItemsAdapter?.setOnItemClickListener { _, baseItemBean, _ ->
            SettingsActivity.startDMXModifyfragment(context, baseItemBean.addr, baseItemBean.thing, baseItemBean.type)
        }

        initData()

    }

    private fun initData() {
        // The dialog stays up for the whole address walk. It is dismissed only when the list
        // request fails, the list is empty, or the last address has been handled.
        showLoading(this.getString(R.string.get_dmx), null, true)
        mDMXItemsPresenter?.getDmxList()
    }


    private fun initToolbar() {
        setToolbarTitle(this.getString(R.string.dmx_items), true)
        setToolbarBackButton(false, true)
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.menu_add, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (R.id.menu_add == item.itemId) {
            openAddDMXPage()
        }
        // Every menu item is reported as handled, not only the add button.
        return true
    }


    private fun openAddDMXPage() {
        SettingsActivity.startAddDMXPage(context)
    }

    override fun showDMXListSuccess(addressListResponse: DmxAddressesResponse) {
        // An empty address list ends loading at once. Otherwise the queue is replaced and the walk
        // starts at its first entry.
        if (addressListResponse.addr.isNotEmpty()) {
            mAllDMXAddressList.clear()
            mAllDMXAddressList.addAll(addressListResponse.addr)
            //read the first address
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        } else {
            dismissLoading()
        }

    }

    override fun showDMXListFail() {
        dismissLoading()
        toastMsg(this.getString(R.string.fail_get_dmx_list))
    }

    // The response is not used here, because the displayed rows come from Realm. remove drops the
    // first matching value, not an index. For a queue of [4, 7, 12], reading 4 leaves [7, 12], so
    // 7 is read next. An address that appears twice is read once per occurrence.
    override fun showDMXReadSuccess(address: Int, dmxReadResponse: DmxReadResponse) {
        //remove current address, then read the next one
        mAllDMXAddressList.remove(address)
        if (mAllDMXAddressList.isNotEmpty()) {
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        } else {
            dismissLoading()
        }
    }

    // Handled the same way as a success, so the walk continues past an address that fails: that
    // address is dropped and the next one is read.
    override fun showDMXReadFail(address: Int) {
        mAllDMXAddressList.remove(address)
        if (mAllDMXAddressList.isNotEmpty()) {
            mDMXItemsPresenter?.readDmx(mAllDMXAddressList[0])
        } else {
            dismissLoading()
        }
    }

    override fun lazyFetchData() {
    }

    // Property initializers run before onCreate, so the listener already exists when it is
    // registered there. The context check skips refreshes once the fragment is no longer attached.
    private var realmChangeLister: RealmChangeListener<Realm?>? = RealmChangeListener<Realm?> {
        LogUtil.d("realmChangeLister: dmx realm have changed")
        if (context != null) {
            setDMXData(it)
        }
    }


    private fun setDMXData(realm: Realm?) {
        if (realm != null) {
            LogUtil.d("setDMXData: dmx realm have changed")
            val dmxObjectRealmResults = realm.where(DmxObject::class.java).findAll()

            mDMXItemsList.clear()
            // copyFromRealm detaches the objects. The list stays readable after the Realm is
            // closed, and later writes do not change it until the next refresh.
            mDMXItemsList.addAll(realm.copyFromRealm(dmxObjectRealmResults))

            LogUtil.d("setDMXData: dmx realm have changed size=${mDMXItemsList.size}")
            mDMXItemsAdapter?.notifyDataSetChanged()
        }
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
        // The listener is removed before close, and both references are nulled so the closed Realm
        // is not touched again.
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
        // onDetach comes after onDestroy, which has already nulled the presenter, so these calls
        // then do nothing.
        mDMXItemsPresenter = null
    }


    companion object {

        @JvmStatic
        fun newInstance(): DMXItemsFragment {
            val fragment = DMXItemsFragment()
            return fragment
        }

    }



    // Renders each DmxObject with its channel as the description and, as the name, the fixture,
    // group or automation it points to.
    inner class DMXItemsAdapter(layoutId: Int, list: ArrayList<DmxObject>)
        : CustomBaseAdapter<DmxObject, DMXItemsAdapter.DMXItemsHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): DMXItemsHolder {
            return DMXItemsHolder(view)
        }

        override fun onBindCustomViewHolder(dmxItemsHolder: DMXItemsHolder, dmxObject: DmxObject) {
            try {
                val dmxBrightChannel = DMXUtils.getDMXBrightChannel(dmxObject.addr)
                val dmxcctChannel = DMXUtils.getDMXCCTChannel(dmxObject.addr)

                // The lower positive channel wins. For example, bright 5 and CCT 3 show "3". If
                // only one is positive, that one is shown. If neither is, the description is
                // cleared.
                dmxItemsHolder.siv_dmx_item.setDesc("")
                if (dmxBrightChannel > 0) {
                    dmxItemsHolder.siv_dmx_item.setDesc(dmxBrightChannel.toString())
                }
                if (dmxcctChannel > 0) {
                    dmxItemsHolder.siv_dmx_item.setDesc(dmxcctChannel.toString())
                }
                if (dmxBrightChannel > 0 && dmxcctChannel > 0) {
                    dmxItemsHolder.siv_dmx_item.setDesc(minOf(dmxBrightChannel, dmxcctChannel).toString())
                }

                // Reset first because holders are reused. Without this, a row whose lookup finds
                // nothing would keep a previous row's name.
                dmxItemsHolder.siv_dmx_item.setName(this@DMXItemsFragment.getString(R.string.no_name))

                // type selects where thing is looked up: 1 for a fixture, 2 for a group, 3 for an
                // automation. Any other type, or a missing record, keeps the no-name label.
                when (dmxObject.type) {
                    1 -> {
                        val fixtureObject = FixtureDbUtils.getFixture(dmxObject.thing)
                        if (fixtureObject != null) {
                            dmxItemsHolder.siv_dmx_item.setName(fixtureObject.name)
                        }
                    }
                    2 -> {
                        val groupObject = GroupDbUtils.getGroup(dmxObject.thing)
                        if (groupObject != null) {
                            dmxItemsHolder.siv_dmx_item.setName(groupObject.name)
                        }
                    }
                    3 -> {
                        val automationObject = AutoDbUtils.getAutomation(dmxObject.thing)
                        if (automationObject != null) {
                            dmxItemsHolder.siv_dmx_item.setName(automationObject.name)
                        }
                    }
                }
            } catch (e: Exception) {
                // If a lookup throws, the row keeps whatever description and name were set before
                // the exception.
                e.printStackTrace()
            }

        }


        inner class DMXItemsHolder(itemView: View) : CustomBaseAdapter<DmxObject, DMXItemsHolder>.CustomBaseHolder(itemView) {
            val siv_dmx_item: SettingItemView = itemView.findViewById(R.id.siv_dmx_item)
        }
    }
}
