/*
 * Shows the automations stored in Realm as a swipe-refreshable list and lets the user run them or
 * open their switch dialog. The list is rebuilt from Realm at setup and on every Realm change
 * through realmChangeLister; refresh responses never fill it directly. A swipe fetches the address
 * list through the presenter and then reads the addresses one at a time, using mListAutoAddress as
 * a queue. Realm is opened in onCreate and closed in onDestroy; the presenter is attached in
 * initViews and detached in onDestroyView.
 */
package com.zentetec.light.strut.fragment.home.automations

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.adapter.AutosAdapter
import com.zentetec.light.strut.fragment.home.automations.dialog.HomeAutoSwithDialog
import io.realm.Realm
import io.realm.RealmChangeListener
import kotlin.jvm.JvmStatic

/**
 * The switch dialog is shown and looked up under this tag, so an open one can be found and
 * dismissed before a new one is shown.
 */
const val TAG_AUTO_SWITCH_DIALOG = "HomeAutoSwitchDialog"


class HomeAutoFragment : BaseFragment(),
    SwipeRefreshLayout.OnRefreshListener, HomeAutoContract.View {

    private var mPresenter: HomeAutoContract.Presenter? = null
    /**
     * Addresses still to be read after a refresh; index 0 is the read in flight. Example: [3, 7,
     * 9] reads 3, then 7 once 3 answers, then 9.
     */
    private val mListAutoAddress: ArrayList<Int> = arrayListOf()

    /**
     * AutosAdapter receives this same list instance, so setDataFromDb changes it in place and the
     * adapter must be notified afterwards.
     */
    private val mListAutoObject = arrayListOf<AutomationObject>()
    private var mAdapter: AutosAdapter? =
        null
    private var mRealm: Realm? = null

    /**
     * Runs on every change to this Realm instance, rebuilding the list from the database and
     * redrawing it.
     */
    private val realmChangeLister =
        RealmChangeListener<Realm> { realm ->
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
        mRealm = Realm.getDefaultInstance()
    }

    override fun onResume() {
        super.onResume()
        mAdapter?.notifyDataSetChanged()
    }

    override fun initViews() {
        setToolbarBackButton(false, false)
        mPresenter?.attach(this)
        mAdapter =
            AutosAdapter(mListAutoObject)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_auto).setOnRefreshListener(this)
        mRealm?.addChangeListener(realmChangeLister)
        // STANDARD items run at once behind a loading message; DAYLIGHT and OCCUPANCY items open
        // the switch dialog; any other type is ignored.
        mAdapter?.setOnItemClickListener { _, item, _ ->
            if(item.type == AutomationConstants.AutoType.STANDARD) {
                val msg = String.format(
                    getString(R.string.executing_automation_format),
                    item.name
                )
                showLoading(msg, null, true)
                mPresenter?.controlAutomation(item.addr)
            }
            if(item.type == AutomationConstants.AutoType.DAYLIGHT || item.type == AutomationConstants.AutoType.OCCUPANCY) {
                showEnabledSwitchDialog(item)
            }
        }
        setDataFromDb(mRealm)
        mAdapter?.notifyDataSetChanged()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_auto)
            .isEnabled = true

    }

    private fun showEnabledSwitchDialog(automationObject: AutomationObject) {
        var dialog =
            childFragmentManager.findFragmentByTag(
                TAG_AUTO_SWITCH_DIALOG
            ) as? HomeAutoSwithDialog
        // Dismissing a dialog already shown under the tag keeps repeated taps from stacking
        // dialogs.
        dialog?.dismissAllowingStateLoss()
        dialog =
            HomeAutoSwithDialog.newInstance(automationObject.addr)
        dialog.show(childFragmentManager, TAG_AUTO_SWITCH_DIALOG)
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    override fun onRefresh() {
        // The swipe spinner is hidden at once; the loading dialog shows progress instead.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_auto)
            .isRefreshing = false
        showLoading(getString(R.string.get_automation), getString(R.string.get_automation_msg), true)
        mPresenter?.getAutoAddressList()
    }

    /**
     * Does nothing when realm is null; otherwise sorts all AutomationObject rows by name and
     * replaces the contents of mListAutoObject, leaving the adapter notification to callers.
     */
    private fun setDataFromDb(realm: Realm?) {
        realm?.let {
            val results = realm.where(AutomationObject::class.java).findAll()
            val list = ArrayList<AutomationObject>()
            // Address 0xff entries are skipped
            for (result in results.sort("name")) {
                if(result.addr != 0xff) {
                    list.add(result)
                }
            }
            LogUtil.d("home autos autosList=$list")
            mListAutoObject.clear()
            mListAutoObject.addAll(list)
        }
    }

    override fun showAutoAddressList(autoAddressesResponse: AutoAddressesResponse) {
        val addrs = autoAddressesResponse.addr
        // An empty or missing address list ends the refresh with nothing to read.
        if (addrs == null || addrs.isEmpty()) {
            dismissLoading()
            dismissRefresh()
        } else {
            mListAutoAddress.clear()
            mListAutoAddress.addAll(addrs)
            // Only the first address is requested here; each answer starts the next read in
            // showAutoReadDetail or showAutoDetailFail.
            mPresenter?.readAutomation(mListAutoAddress[0])
        }
    }

    override fun showAutoAddressListFail() {
        dismissLoading()
        dismissRefresh()
    }

    override fun showAutoReadDetail(autoReadResponse: AutoReadResponse) {
        // The response body goes unused; only the queue advances. Removing the head first sends
        // the next read to the following address, and the dialogs close after the last one
        // answers.
        if (mListAutoAddress.isNotEmpty())
            mListAutoAddress.removeAt(0)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutomation(mListAutoAddress[0])
        } else {
            dismissRefresh()
            dismissLoading()
        }
    }

    override fun showAutoDetailFail() {
        // A failed read shows a toast but does not stop the queue; the remaining addresses are
        // still read.
        toastGetDataFail()
        if (mListAutoAddress.isNotEmpty())
            mListAutoAddress.removeAt(0)
        if (mListAutoAddress.isNotEmpty()) {
            mPresenter?.readAutomation(mListAutoAddress[0])
        } else {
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
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_home_auto).isRefreshing =
            false
    }


    override fun lazyFetchData() {
    }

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
        // The listener is removed before close so that it does not stay registered on a closed
        // instance.
        mRealm?.removeChangeListener(realmChangeLister)
        mRealm?.close()
        mRealm = null
    }


    companion object {

        @JvmStatic
        fun newInstance() = HomeAutoFragment()
    }


}
