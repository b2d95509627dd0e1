/*
 * Shows the automations stored in Realm as a list, sorted by name, and drives a refresh one
 * address at a time. A swipe asks the presenter for all addresses, which are queued in
 * mListAutoAddress. Each success or failure of a read pops the head of the queue and requests the
 * next one. When the queue is empty, the loading UI closes. Tapping an item either runs it or
 * opens a switch dialog, depending on its type.
 */
package com.zentetec.lightcn.strut.fragment.home.automations

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.adapter.AutosAdapter
import com.zentetec.lightcn.strut.fragment.home.automations.dialog.HomeAutoSwithDialog
import io.realm.Realm
import io.realm.RealmChangeListener
import kotlinx.android.synthetic.main.fragment_home_auto.*

const val TAG_AUTO_SWITCH_DIALOG = "HomeAutoSwitchDialog"

class HomeAutoFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener,
    HomeAutoContract.View {
    private var mAdapter: AutosAdapter? = null
    private var mPresenter: HomeAutoContract.Presenter? = null
    private var mRealm: Realm? = null
    /**
     * Queue of addresses still to read during a refresh; index 0 is always the one currently
     * requested.
     */
    private val mListAutoAddress = ArrayList<Int>()
    /**
     * Backing list handed to AutosAdapter; it is cleared and refilled in place, so the adapter
     * keeps the same reference.
     */
    private val mListAutoObject = ArrayList<AutomationObject>()
    /**
     * Runs after changes to the Realm opened in onCreate; it refills the list and redraws the
     * adapter.
     */
    private val realmChangeLister = RealmChangeListener<Realm> { realm ->
        setDataFromDb(realm)
        mAdapter?.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_auto
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = HomeAutoPresenter()
        arguments
        // Held until onDestroy, where its listener is removed and it is closed.
        mRealm = Realm.getDefaultInstance()
    }

    override fun onResume() {
        super.onResume()
        mAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        setToolbarBackButton(false, false)
        mPresenter?.attach(this)
        mAdapter = AutosAdapter(mListAutoObject)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = mAdapter
        swipe_refresh_home_auto.setOnRefreshListener(this)
        mRealm?.addChangeListener(realmChangeLister)
        // Type 1 runs the automation at once, behind a loading message naming it. Types 2 and 3
        // open the switch dialog, and other types do nothing.
        mAdapter?.setOnItemClickListener { view, automationObject, i ->
            if (automationObject.type ==1){
                val message = String.format(getString(R.string.executing_automation_format), automationObject.name)
                showLoading(message, null, true)
                mPresenter?.controlAutomation(automationObject.addr)
            }
            if (automationObject.type ==3 || automationObject.type ==2){
                showEnabledSwitchDialog(automationObject)
            }
        }
        setDataFromDb(mRealm)
        mAdapter?.notifyDataSetChanged()
        swipe_refresh_home_auto.isEnabled = true
    }

    private fun showEnabledSwitchDialog(automationObject: AutomationObject) {
        // Any dialog already showing under this tag is dismissed first, so a new tap never stacks
        // a second switch dialog.
        val automationEnabledDialog: HomeAutoSwithDialog? = childFragmentManager.findFragmentByTag(TAG_AUTO_SWITCH_DIALOG) as HomeAutoSwithDialog?
        if (automationEnabledDialog != null) {
            automationEnabledDialog.dismissAllowingStateLoss()
        }
        val dialog = HomeAutoSwithDialog.newInstance(automationObject.addr)
        dialog.show(childFragmentManager, TAG_AUTO_SWITCH_DIALOG)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mAdapter?.notifyDataSetChanged()
        }
    }


    override fun lazyFetchData() {

    }

    override fun onRefresh() {
        // The swipe spinner is stopped at once, and a loading dialog shows progress until the read
        // chain ends.
        swipe_refresh_home_auto.isRefreshing = false
        showLoading(getString(R.string.get_automation), getString(R.string.get_automation_msg), true)
        mPresenter?.getAutoAddressList()
    }

    private fun setDataFromDb(realm: Realm?) {
        realm?.let {
            val autosList = it.where(AutomationObject::class.java).findAll().sort("name")
            LogUtil.d("home autos autosList=$autosList")
            mListAutoObject.clear()
            mListAutoObject.addAll(autosList)
        }
    }

    override fun showAutoAddressList(autoAddressesResponse: AutoAddressesResponse) {
        // Automation details are then read one address at a time
        if (null != autoAddressesResponse.addr && autoAddressesResponse.addr.isNotEmpty()){
            mListAutoAddress.clear()
            mListAutoAddress.addAll(autoAddressesResponse.addr)
            mPresenter?.readAutomation(mListAutoAddress[0])
        }else{
            dismissLoading()
            dismissRefresh()
        }
    }

    override fun showAutoAddressListFail() {
        dismissLoading()
        dismissRefresh()
    }

    /**
     * The response body is unused here. With a queue of [9, 12], 9 is dropped and 12 requested;
     * after 12's reply the queue is empty and the loading UI closes.
     */
    override fun showAutoReadDetail(autoReadResponse: AutoReadResponse) {
        if (mListAutoAddress.isNotEmpty())
            mListAutoAddress.removeAt(0)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutomation(mListAutoAddress[0])
        }else{
            dismissRefresh()
            dismissLoading()
        }
    }

    /**
     * A failed read is toasted but does not stop the chain; its address is dropped like a success,
     * so the remaining automations are still read.
     */
    override fun showAutoDetailFail() {
        toastGetDataFail()
        if (mListAutoAddress.isNotEmpty())
            mListAutoAddress.removeAt(0)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutomation(mListAutoAddress[0])
        }else{
            dismissRefresh()
            dismissLoading()
        }
    }

    override fun showControlResult(autoControlResponse: AutoControlResponse) {
        dismissLoading()
        toastMsg(getString(R.string.execute_automation_successfully))
    }

    override fun showControlFail() {
        dismissLoading()
            toastMsg(getString(R.string.failed_execute_the_automation))
    }

    private fun dismissRefresh() {
        swipe_refresh_home_auto.isRefreshing = false
    }

    companion object {
        @JvmStatic
        fun newInstance(): HomeAutoFragment {
            return HomeAutoFragment()
        }

    }

    /**
     * The presenter is detached with the view, pairing with attach in initViews, but is only
     * destroyed in onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mListAutoObject.clear()
        mListAutoAddress.clear()
        mPresenter?.destroy()
        mPresenter = null
        // The listener is removed before the Realm opened in onCreate is closed.
        mRealm?.removeChangeListener(realmChangeLister)
        mRealm?.close()
        mRealm = null
    }
}
