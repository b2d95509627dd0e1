/*
 * Shows the stored groups from Realm as a list, rebuilds it on every Realm change, and opens a
 * control dialog that matches the tapped group's control type. Pull-to-refresh runs a strictly
 * sequential chain through the presenter: one address request, then one group read per address
 * chunk, then one fixture read per chunk of the distinct fixture addresses gathered from those
 * groups. Three lists serve as queues for this chain. Each callback removes the head chunk and
 * requests the next, and a failure moves the queue on just like a success. The chain ends in
 * updateUI, or earlier when the address list is empty or its request fails.
 */
package com.zentetec.light.strut.fragment.home.groups

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.bean.GroupsReadBean
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.StrutMainActivity
import com.zentetec.light.strut.adapter.GroupsAdapter
import com.zentetec.light.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.light.strut.fragment.control.motorizedControl.GroupMotorizedDialog
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog
import io.realm.Realm
import io.realm.RealmChangeListener

class HomeGroupsFragment : BaseFragment(), HomeGroupsContract.View, SwipeRefreshLayout.OnRefreshListener {

    private var mPresenter: HomeGroupsContract.Presenter? = null
    private var mRealm: Realm? = null
    private var mStrutMainActivity: StrutMainActivity? = null
    private var mAdapter: GroupsAdapter? = null
    /**
     * Backing list shared with GroupsAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference and only needs notifyDataSetChanged.
     */
    private val mList = ArrayList<GroupObject>()

    /**
     * Queue of group-address chunks still to read. Index 0 is the chunk in flight, and it is
     * removed when its success or failure callback arrives.
     */
    private val mListGroupAddress = ArrayList<List<Int>>()
    /**
     * Fixture addresses collected from every group read during one refresh. It may hold
     * duplicates, which distinct() removes before chunking.
     */
    private val mAllFixtures = ArrayList<Int>()
    /**
     * Queue of fixture-address chunks still to read, consumed head-first like mListGroupAddress.
     */
    private val mFixturesForRead = ArrayList<List<Int>>()

    companion object {
        @JvmStatic
        fun newInstance(): HomeGroupsFragment {
            return HomeGroupsFragment()
        }

        const val TAG = "HomeGroupsFragment"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_groups
    }

    override fun lazyFetchData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Presenter and Realm are created once per fragment instance and released in onDestroy.
        // View-bound wiring happens in initViews and is undone in onDestroyView.
        mPresenter = HomeGroupsPresenter()
        mRealm = Realm.getDefaultInstance()
    }

    override fun initViews() {
        setToolbarBackButton(false, false)
        mPresenter?.attach(this)
        // realmChangeLister is a property, so its initializer has already run at construction and
        // it is non-null here, even though it is declared further down.
        mRealm?.addChangeListener(realmChangeLister)

        view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        mAdapter = GroupsAdapter(mList)
        // Control type 1 opens GroupColorTempControlDialog, 2 opens RGBGroupBaseDialog, 3 opens
        // GroupMotorizedDialog, and any other value opens GroupControlDialog.
        mAdapter?.setOnItemClickListener { _, groupObject, _ ->
            val type: Int = GroupObjectUtils.getGroupCtrlType(groupObject)

            //each device type should pre-dismiss the dialog before create a new instance

            when (type) {
                // Each branch first dismisses any dialog found under that class-name tag, so
                // repeated taps never stack two dialogs of one kind. dismissAllowingStateLoss
                // avoids an exception if state was already saved.
                1 -> {
                    val ft =
                        childFragmentManager
                            .findFragmentByTag(GroupColorTempControlDialog::class.java.name)
                    (ft as GroupColorTempControlDialog?)?.dismissAllowingStateLoss()

                    val groupCCTDialog =
                        GroupColorTempControlDialog.newInstance(groupObject.addr, false)
                    groupCCTDialog.show(
                        childFragmentManager,
                        GroupColorTempControlDialog::class.java.name
                    )
                }
                2 -> {
                    val ft = childFragmentManager
                        .findFragmentByTag(RGBGroupBaseDialog::class.java.name)
                    (ft as RGBGroupBaseDialog?)?.dismissAllowingStateLoss()

                    val groupRGBDialog =
                        RGBGroupBaseDialog.newInstance(groupObject.addr, false)
                    groupRGBDialog.show(
                        childFragmentManager,
                        RGBGroupBaseDialog::class.java.name
                    )
                }
                3 -> {
                    val curtainDialogFt =
                        childFragmentManager
                            .findFragmentByTag(GroupMotorizedDialog::class.java.name)
                    (curtainDialogFt as GroupMotorizedDialog?)?.dismissAllowingStateLoss()

                    val curtainDialog =
                        GroupMotorizedDialog.newInstance(
                            groupObject.addr,
                            false
                        )
                    curtainDialog.show(
                        childFragmentManager,
                        GroupMotorizedDialog::class.java.name
                    )
                }
                else -> {
                    val ft =
                        childFragmentManager.findFragmentByTag(GroupControlDialog::class.java.name)
                    (ft as GroupControlDialog?)?.dismissAllowingStateLoss()

                    val groupControlDialog = GroupControlDialog.newInstance(groupObject.addr, false)
                    groupControlDialog.show(
                        childFragmentManager,
                        GroupControlDialog::class.java.name
                    )
                }
            }

        }
        view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = mAdapter

        view!!.findViewById<SwipeRefreshLayout>(R.id.home_groups_refresh_layout).setOnRefreshListener(this)
        // Fills mList once up front, because the change listener fires only on later changes.
        setGroupsData(mRealm)
        mAdapter?.notifyDataSetChanged()
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_groups_refresh_layout).isEnabled = true

    }

    /**
     * Runs on every change to this Realm instance and rebuilds the whole list from a fresh query.
     */
    private val realmChangeLister = RealmChangeListener<Realm> { realm ->
        setGroupsData(realm)
        mAdapter?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds every row from the current mList without querying Realm again.
        mAdapter?.notifyDataSetChanged()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            mAdapter?.notifyDataSetChanged()
        }

    }

    /**
     * With no brain device object, the refresh stops immediately with a message. Otherwise the
     * chain starts with the group address request.
     */
    override fun onRefresh() {
        if (BrainManager.deviceObject == null) {
            showMsgDialog(
                getString(R.string.WAC_STRUT),
                getString(R.string.com_no_brain_msg_add_one_cpu),
                { dialog, _ ->
                    dialog.dismiss()
                },
                null,
                true
            )
            showRefreshing(false)
            return
        }
        // The swipe indicator is turned off here. The modal loading dialog replaces it until
        // updateUI or a failure callback dismisses it.
        showRefreshing(false)
        showLoading(getString(R.string.get_groups), getString(R.string.get_groups_msg), true)
        mPresenter?.getGroupsAddressList()
    }

    override fun showLevel(level: Int) {

    }

    override fun showOnOff(isOn: Boolean) {

    }

    /**
     * Starts a new refresh cycle. The fixture buffers are cleared first so addresses from an
     * earlier run are not mixed in. With no addresses the cycle ends at once; otherwise the list
     * is chunked and only the first chunk is requested.
     */
    override fun showGroupAddressList(responseAddress: GroupAddressesResponse) {
        val addressList = responseAddress.addr
        mAllFixtures.clear()
        mFixturesForRead.clear()
        if (addressList.isNullOrEmpty()) {
            dismissLoading()
            showRefreshing(false)
        } else {
            mListGroupAddress.clear()
            mListGroupAddress.addAll(listChunked(addressList))

            // Example: with chunks [[1,2],[3]], this requests [1,2]. showGroupsDetail then drops
            // [1,2] and requests [3].
            mPresenter?.readGroups(mListGroupAddress[0])
        }
    }

    override fun showGroupAddressListFail() {
        //reset everything
        dismissLoading()
        showRefreshing(false)
    }

    /**
     * Collects the fixture addresses of every group in this chunk, skipping null or empty lists,
     * then moves the queue on.
     */
    override fun showGroupsDetail(response: GroupListReadResponse) {
        response.group?.let {
            for (groupBean: GroupsReadBean in it) {
                groupBean.fixture?.let {
                    if (it.isNotEmpty()) {
                        mAllFixtures.addAll(it)
                    }
                }
            }
        }

        if (mListGroupAddress.isNotEmpty()) {
            // Removes the chunk just answered. The guard keeps removeAt from throwing if the queue
            // is already empty.
            mListGroupAddress.removeAt(0)
        }
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.readGroups(mListGroupAddress[0])
        } else {
            //groups read done, read their fixtures
            val tmpList: List<Int> = mAllFixtures.distinct()

            mFixturesForRead.clear()
            mFixturesForRead.addAll(listChunked(tmpList))
            if (mFixturesForRead.isNotEmpty()) {
                mPresenter?.readFixtures(mFixturesForRead[0])
            } else {
                // No fixture addresses were gathered, so the chain ends without any fixture read.
                updateUI()
            }
        }
    }

    /**
     * A failed group chunk is skipped, not retried. It is removed and the chain continues exactly
     * as on success, only without fixtures from that chunk.
     */
    override fun showGroupsDetailFail() {
        if (mListGroupAddress.isNotEmpty()) {
            mListGroupAddress.removeAt(0)
        }
        if (mListGroupAddress.isNotEmpty()) {
            mPresenter?.readGroups(mListGroupAddress[0])
        } else {
            //groups read done, read their fixtures
            val tmpList: List<Int> = mAllFixtures.distinct()

            mFixturesForRead.clear()
            mFixturesForRead.addAll(listChunked(tmpList))

            if (mFixturesForRead.isNotEmpty()) {
                mPresenter?.readFixtures(mFixturesForRead[0])
            } else {
                updateUI()
            }
        }
    }

    /**
     * The response content is not used here. This callback only moves the fixture queue on and,
     * after the last chunk, closes the cycle through updateUI.
     */
    override fun showFixturesAddressOfGroup(fixtureReadResponse: FixtureListReadResponse) {
        //remove the chunk just read
        if (mFixturesForRead.isNotEmpty()) {
            mFixturesForRead.removeAt(0)
        }

        if (mFixturesForRead.isNotEmpty()) {
            mPresenter?.readFixtures(mFixturesForRead[0])
        } else {
            updateUI()
        }
    }


    /**
     * Handled the same as a success, so one failed chunk does not stop the remaining reads. The
     * address argument is not used.
     */
    override fun showFixturesAddressOfGroupFail(address: List<Int>) {
        if (mFixturesForRead.isNotEmpty()) {
            mFixturesForRead.removeAt(0)
        }

        if (mFixturesForRead.isNotEmpty()) {
            mPresenter?.readFixtures(mFixturesForRead[0])
        } else {
            updateUI()
        }
    }

    /**
     * Final step of a completed chain: redraws the rows and clears both the loading dialog and the
     * swipe indicator.
     */
    private fun updateUI() {
        mAdapter?.notifyDataSetChanged()
        //reset and dismiss everything
        dismissLoading()
        showRefreshing(false)
    }

    override fun showRefreshing(enable: Boolean) {
        // Relies on view!!, so this throws if the presenter calls back while the fragment has no
        // view.
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_groups_refresh_layout).isRefreshing = enable
    }

    private fun setGroupsData(realm: Realm?) {
        realm?.let {
            // Results are sorted by name before filtering, and filter yields a plain Kotlin list
            // without the group whose addr is 255.
            val groupList = it.where(GroupObject::class.java).findAll().sort("name").filter { gro ->
                gro.addr != 255
            }
            LogUtil.d("HomeGroupsFragment home groups groupList=$groupList")
            mList.clear()
            mList.addAll(groupList)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Keeps the activity only when the host is StrutMainActivity; any other host leaves the
        // field null.
        if (context is StrutMainActivity) {
            mStrutMainActivity = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Undoes the wiring from initViews. Detaching the presenter and removing the listener
        // stops chain callbacks and Realm updates from reaching the view.
        mPresenter?.detach()
        mRealm?.removeChangeListener(realmChangeLister)
        view!!.findViewById<SwipeRefreshLayout>(R.id.home_groups_refresh_layout).isRefreshing = false
    }

    override fun onDetach() {
        super.onDetach()
        mStrutMainActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        mList.clear()
        mListGroupAddress.clear()
        mAllFixtures.clear()
        mAdapter = null
        // Releases what onCreate created. The presenter is destroyed and the Realm instance
        // closed, after which neither field is used again.
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }


}
