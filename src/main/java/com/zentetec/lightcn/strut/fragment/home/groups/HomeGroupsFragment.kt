/*
 * Shows the groups stored in Realm as a name-sorted list, and opens a control dialog suited to
 * each group's type when a row is tapped. Pull-to-refresh starts a sequential chain: it fetches
 * all group addresses, reads group details chunk by chunk while collecting fixture addresses, then
 * reads those fixtures chunk by chunk, and finally refreshes the list. Each presenter callback,
 * success or failure, drops the head chunk of a queue and requests the next, so only one read is
 * outstanding at a time. The rows themselves are refilled from Realm by the change listener, not
 * from the response objects. Realm is opened in onCreate and closed in onDestroy, while the
 * presenter and listener are bound between initViews and onDestroyView.
 */
package com.zentetec.lightcn.strut.fragment.home.groups

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.StrutMainActivity
import com.zentetec.lightcn.strut.adapter.GroupsAdapter
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import io.realm.Realm
import io.realm.RealmChangeListener
import kotlinx.android.synthetic.main.fragment_home_groups.*

/**
 * Home - Groups
 */
class HomeGroupsFragment : BaseFragment(), HomeGroupsContract.View, SwipeRefreshLayout.OnRefreshListener {
    // Set only when the host activity is a StrutMainActivity, and cleared in onDetach.
    private var mStrutMainActivity: StrutMainActivity? = null

    private var mPresenter: HomeGroupsContract.Presenter? = null
    private var mRealm: Realm? = null
    // Reloads mList from Realm on every change and notifies the adapter. updateUI, onResume and
    // onHiddenChanged also notify it.
    private val realmChangeLister = RealmChangeListener<Realm> {realm ->
        setGroupsData(realm)
        mAdapter?.notifyDataSetChanged()
    }

    private var mAdapter: GroupsAdapter? = null
    // This same list instance is given to the adapter. setGroupsData refills it in place, and rows
    // change only after a notify call.
    private val mList: ArrayList<GroupObject> = ArrayList()

    // Queue of group-address chunks. Index 0 is the chunk currently being read, and it is removed
    // when that read succeeds or fails.
    private val mListGroupAddress : ArrayList<List<Int>> = ArrayList()
    // Fixture addresses gathered from every group-detail response. Duplicates are allowed here and
    // are removed with distinct before chunking.
    private val mAllFixtures : ArrayList<Int> = ArrayList()
    // Queue of fixture-address chunks that follows the same head-in-flight rule as
    // mListGroupAddress.
    private val mFixturesForRead : ArrayList<List<Int>> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_groups
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mPresenter = HomeGroupsPresenter()
        mRealm = Realm.getDefaultInstance()
    }

    override fun initViews() {
        setToolbarBackButton(false, false)

        mPresenter?.attach(this)
        mRealm?.addChangeListener(realmChangeLister)

        recycler_view.layoutManager = LinearLayoutManager(context)
        mAdapter = GroupsAdapter(mList)
        // Picks the dialog class from GroupObjectUtils.getGroupCtrlType: 1, 2 and 3 each map to a
        // dedicated dialog, and any other value falls back to GroupControlDialog. An existing
        // dialog with the same tag is dismissed first, so at most one dialog of each class is
        // shown.
        mAdapter?.setOnItemClickListener { view, group, position ->
            when (GroupObjectUtils.getGroupCtrlType(group)){
                1 -> {
                    (childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name)
                            as GroupColorTempControlDialog?)?.dismissAllowingStateLoss()
                    val dialog = GroupColorTempControlDialog.newInstance(group.addr, false)
                    dialog.show(childFragmentManager, GroupColorTempControlDialog::class.java.name)
                }
                2 -> {
                    (childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name)
                            as RGBGroupBaseDialog?)?.dismissAllowingStateLoss()
                    val dialog = RGBGroupBaseDialog.newInstance(group.addr, false)
                    dialog.show(childFragmentManager, RGBGroupBaseDialog::class.java.name)
                }
                3 -> {
                    (childFragmentManager.findFragmentByTag(GroupMotorizedDialog::class.java.name)
                            as GroupMotorizedDialog?)?.dismissAllowingStateLoss()
                    val dialog = GroupMotorizedDialog.newInstance(group.addr, false)
                    dialog.show(childFragmentManager, GroupMotorizedDialog::class.java.name)
                }
                else -> {
                    (childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name)
                            as GroupControlDialog?)?.dismissAllowingStateLoss()
                    val dialog = GroupControlDialog.newInstance(group.addr, false)
                    dialog.show(childFragmentManager, GroupControlDialog::class.java.name)
                }
            }
        }
        recycler_view.adapter = mAdapter

        home_groups_refresh_layout.setOnRefreshListener(this)

        // Load local data
        setGroupsData(mRealm)
        mAdapter?.notifyDataSetChanged()

        home_groups_refresh_layout.isEnabled = true
    }

    override fun lazyFetchData() {

    }

    override fun onResume() {
        super.onResume()
        mAdapter?.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mAdapter?.notifyDataSetChanged()
        }
    }

    // Without a brain device the refresh stops after a message, and the spinner is cleared.
    // Otherwise the spinner is replaced by a loading dialog, which updateUI or a failure callback
    // dismisses at the end of the chain.
    override fun onRefresh() {
        if (BrainManager.getDeviceObject() == null) {
            showMsgDialog(getString(R.string.STRUT), getString(R.string.com_no_brain_msg_add_one_cpu),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                }, null, true)
            showRefreshing(false)
            return
        }

        showRefreshing( false)
        showLoading(getString(R.string.get_groups), getString(R.string.get_groups_msg), true)
        mPresenter?.getGroupsAddressList()
    }

    override fun showGroupAddressList(responseAddress: GroupAddressesResponse) {
        val addressList = responseAddress.addr
        // Resets the fixture state left from any earlier refresh before a new chain starts.
        mAllFixtures.clear()
        mFixturesForRead.clear()

        if (addressList.isNullOrEmpty()) {
            dismissLoading()
            showRefreshing(false)
            return
        } else {
            mListGroupAddress.clear()
            // Worked example: if listChunked returns [[a,b],[c]], readGroups([a,b]) is sent now.
            // Its callback leaves [[c]] and sends readGroups([c]). The next callback empties the
            // queue and moves on to fixtures.
            mListGroupAddress.addAll(listChunked(addressList))

            mPresenter?.readGroups(mListGroupAddress[0])
        }
    }

    override fun showGroupAddressListFail() {
        dismissLoading()
        showRefreshing(false)
    }

    // A null group list, or groups with no fixtures, add nothing, but the chain still advances.
    override fun showGroupsDetail(response: GroupListReadResponse) {
        response.group?.forEach{groupDetailBean ->
            val fixtures = groupDetailBean.fixture
            if (!fixtures.isNullOrEmpty()) {
                mAllFixtures.addAll(fixtures)
            }
        }
        if (mListGroupAddress.isNotEmpty()) {
            mListGroupAddress.removeAt(0)
        }
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.readGroups(mListGroupAddress[0])
        } else {
            // distinct keeps the first occurrence in order, so [5,7,5] becomes [5,7]. If chunking
            // yields nothing, the chain ends at once in updateUI.
            val list = mAllFixtures.distinct()
            mFixturesForRead.clear()
            mFixturesForRead.addAll(listChunked(list))
            if (mFixturesForRead.isNotEmpty()) {
                mPresenter?.readFixtures(mFixturesForRead[0])
            } else {
                updateUI()
            }
        }
    }

    // A failed group chunk contributes no fixtures, but the remaining chunks are still read. This
    // repeats the success path so the chain always reaches updateUI.
    override fun showGroupsDetailFail() {
        if (mListGroupAddress.isNotEmpty()) {
            mListGroupAddress.removeAt(0)
        }
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.readGroups(mListGroupAddress[0])
        } else {
            val list = mAllFixtures.distinct()
            mFixturesForRead.clear()
            mFixturesForRead.addAll(listChunked(list))
            if (mFixturesForRead.isNotEmpty()) {
                mPresenter?.readFixtures(mFixturesForRead[0])
            } else {
                updateUI()
            }
        }
    }

    // The response content is not read here; this callback only advances the fixture queue.
    override fun showFixturesAddressOfGroup(fixtureReadResponse: FixtureListReadResponse) {
        if (mFixturesForRead.isNotEmpty()) {
            mFixturesForRead.removeAt(0)
        }
        if (mFixturesForRead.isNotEmpty()) {
            mPresenter?.readFixtures(mFixturesForRead[0])
        } else {
            updateUI()
        }
    }

    // A failed fixture chunk is not retried. The queue advances exactly as it does on success.
    override fun showFixturesAddressOfGroupFail(address : List<Int>) {
        if (mFixturesForRead.isNotEmpty()) {
            mFixturesForRead.removeAt(0)
        }
        if (mFixturesForRead.isNotEmpty()) {
            mPresenter?.readFixtures(mFixturesForRead[0])
        } else {
            updateUI()
        }
    }

    // Final step of every refresh chain: redraws rows from mList, closes the loading dialog and
    // stops the spinner.
    private fun updateUI() {
        mAdapter?.notifyDataSetChanged()
        dismissLoading()
        showRefreshing(false)
    }

    override fun showRefreshing( enable: Boolean /** true: show refresh tip; false: hide refresh tip */ ) {
        home_groups_refresh_layout.isRefreshing = enable
    }

    private fun setGroupsData(realm: Realm?) {
        realm?.apply {
            // Realm's sort on "name" is ascending. The whole result is logged on every reload.
            val groupList = where(GroupObject::class.java).findAll().sort("name")
            LogUtil.d("HomeGroupsFragment home groups groupList=" + groupList)
            mList.clear()
            // The managed Realm objects themselves go into mList, so they are tied to mRealm,
            // which stays open until onDestroy.
            mList.addAll(groupList)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is StrutMainActivity) {
            mStrutMainActivity = context
        }
    }

    // Detaching the presenter and removing the listener here keeps both in step with the view. The
    // listener calls notifyDataSetChanged on mAdapter.
    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.detach()
        mRealm?.removeChangeListener(realmChangeLister)

        home_groups_refresh_layout.isRefreshing = false
    }

    override fun onDetach() {
        super.onDetach()
        mStrutMainActivity = null
    }

    // Releases the fragment-lifetime resources: the queues, the adapter, the presenter and the
    // Realm instance opened in onCreate.
    override fun onDestroy() {
        super.onDestroy()
        mList.clear()
        mListGroupAddress.clear()
        mAllFixtures.clear()
        mAdapter = null
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }

    // Required by ControlBaseContract.ControlView; this screen does not show level or on/off
    // state.
    override fun showLevel(level: Int) {}

    override fun showOnOff(isOn: Boolean) {}

    companion object {
        @JvmStatic
        fun newInstance(): HomeGroupsFragment {
            return HomeGroupsFragment()
        }

        const val TAG = "HomeGroupsFragment"
    }
}
