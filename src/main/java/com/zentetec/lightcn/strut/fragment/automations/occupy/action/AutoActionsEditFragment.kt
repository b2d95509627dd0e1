/*
 * Lets the user pick fixtures and groups as the actions for one occupancy state and set each
 * target state, then posts the result back through RxBus. All selection lives in the shared
 * OccuAutoShadowMapUtils: a check map per fixture and group addr, plus a cached AutomationShadow
 * per addr. onCreate fills the lists from Realm; when editing, it also clears the map and enters
 * every device as unchecked. lazyFetchData then marks the devices from the passed JSON as checked,
 * with their stored states. Save builds one shadow per checked device and posts the event that
 * matches the state label.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.manager.AutoShadowJsonUtils
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.DisabledDevicesEvent
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.OccuDevicesEvent
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.UnOccuDevicesEvent
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.lightcn.strut.utils.ArrayBgUtils
import io.reactivex.disposables.Disposable
import io.realm.Realm
import io.realm.RealmResults

const val TAG_AUTO_ACTIONS_EDIT_FRAGMENT = "AutoActionsEditFragment"
private const val KEY_AUTO_ADDR = "autoAddr"
private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_ACTION_TYPE = "actionType"

class AutoActionsEditFragment : BaseFragment() {

    /**
     * Navigation target; it stays null when the host is not an AutomationActivity, and back and
     * clone navigation then do nothing.
     */
    private var mActivity: AutomationActivity ?= null

    private var mRealm: Realm?= null

    private var mActionType: String ?= null
    /**
     * Positive for an existing automation; -1 for a new one. For -1, this page neither clears the
     * map nor enters unchecked values, and the map's current entries are used as they are.
     */
    private var mAutoAddr = -1
    /**
     * JSON of the shadows already chosen for this state, read from the arguments; it can be null
     * or empty.
     */
    private var mFixturesJson: String ?= ""
    private var mGroupsJson: String ?= ""

    /**
     * Set by the clone-success broadcast. It makes the next initdata skip the JSON seeding once.
     */
    private var mIsCloneSuccess = false

    /**
     * Arrow state for each list: true means the list is collapsed.
     */
    private var isFixtureArrowUp = false
    private var isGroupArrowUp = false

    private var mDisposableAutoClone: Disposable ?= null

    private val mAllFixturesList: ArrayList<FixtureObject> = ArrayList()
    private var mAutoActionFixtureAdapter: AutoActionFixtureAdapter?= null

    private val mAllGroupsList: ArrayList<GroupObject> = ArrayList()
    private var mAutoActionGroupAdapter: AutoActionGroupAdapter?= null

    /**
     * Backgrounds cycled by row position for items that have no bgName of their own.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    companion object {
        /**
         * The bundle keys are literal strings that match the ones read in onCreate and hold the
         * same values as the KEY_ constants.
         */
        @JvmStatic
        fun newInstance(actionType: String, autoAddr: Int, actionFixture: String, actionGroup: String): AutoActionsEditFragment {
            val fragment = AutoActionsEditFragment()
            val bundle = Bundle()
            bundle.putString("actionType", actionType)
            bundle.putInt("autoAddr", autoAddr)
            bundle.putString("actionFixture", actionFixture)
            bundle.putString("actionGroup", actionGroup)
            fragment!!.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_action_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = getArguments()
        if (bundle != null) {
            mActionType = bundle.getString("actionType")
            mAutoAddr = bundle.getInt("autoAddr", -1)
            mFixturesJson = bundle.getString("actionFixture")
            mGroupsJson = bundle.getString("actionGroup")
        }
        // 先清空自动化map 工具中的数据
        if (mAutoAddr > 0) {
            // Only when editing; for a new automation, the map keeps what the previous page put
            // into it.
            OccuAutoShadowMapUtils.clear()
        }
        // 显示所有的fixture
        showAllFixturesAndInitMapUtils()
        //显示所有的group
        showAllGroupsAndInitMapUtils()

        // Registered in onCreate and unregistered in onDestroy, so a clone success is recorded
        // even while this fragment's view does not exist.
        val intentFilter = IntentFilter()
        intentFilter!!.addAction("com.zentetec.lightcn.action.AUTOMATION_ACTION_CLONE_SUCCESS")
        LocalBroadcastManager.getInstance(BaseApplication.getContext()).registerReceiver(mBroadcastReceiver, intentFilter)
    }

    override fun initViews() {
        initToolbar()

        mAutoActionFixtureAdapter = AutoActionFixtureAdapter(R.layout.adapter_edit_item_with_select, mAllFixturesList)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).setAdapter(mAutoActionFixtureAdapter)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).setNestedScrollingEnabled(false)
        mAutoActionGroupAdapter = AutoActionGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).setLayoutManager(LinearLayoutManager(context))
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).setAdapter(mAutoActionGroupAdapter)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).setNestedScrollingEnabled(false)

        // Only addrs already in the check map change. A fixture that was never entered, by
        // onCreate or by the choice page, stays unchecked.
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_fixture_check)!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                // 先直接拿到map 修改状态
                for (entry in OccuAutoShadowMapUtils.getActionFixturesCheckMap().entries) {
                    OccuAutoShadowMapUtils.modifyFixturesCheckMap(entry.key, b)
                    // Offline fixtures, as reported by FixtureDbUtils, are set back to false right
                    // away, so select-all never checks them. A fixture that FixtureDbUtils does
                    // not find keeps the new value.
                    val fixtureObject: FixtureObject? = FixtureDbUtils.getFixture(entry.key)
                    if (fixtureObject != null && !fixtureObject!!.isOnline) {
                        OccuAutoShadowMapUtils.modifyFixturesCheckMap(entry.key, false)
                    }
                }
                mAutoActionFixtureAdapter?.notifyDataSetChanged()
            }
        })
        // Sets every group entry already in the map to the box state; group online state is not
        // checked here.
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_group_check)!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {
                // 先直接拿到map 修改状态
                for (entry in OccuAutoShadowMapUtils.getActionGroupsCheckMap().entries) {
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(entry.key, b)
                }

                // After a toggle exactly one of the two adapter flags is true, and the adapter
                // applies it on later binds of groups that have no entry in the check map.
                if (b) {
                    mAutoActionGroupAdapter?.setAllCheck(true)
                    mAutoActionGroupAdapter?.setAllCancelCheck(false)
                } else {
                    mAutoActionGroupAdapter?.setAllCancelCheck(true)
                    mAutoActionGroupAdapter?.setAllCheck(false)
                }
                mAutoActionGroupAdapter?.notifyDataSetChanged()
            }
        })
        mAutoActionFixtureAdapter?.setOnItemClickListener(object : CustomBaseAdapter.OnItemClickListener<FixtureObject> {
            override fun onItemClick(view: View, fixtureObject: FixtureObject, position: Int) {
                val fixtureCb: CheckBox = view.findViewById(R.id.edit_item_with_select_checkbox)
                // Checking the row's box fires its listener, so clicking a row also marks it
                // selected in the map before the control dialog opens.
                fixtureCb.setChecked(true)
                // 判断fixtureObject 类型 弹出不同的dialog
                if (fixtureObject.type == 3) {
                    // Type 3 opens MotorizeAutoDialog, type 1 opens ColorTempControlDialog, and
                    // any other type opens FixtureControlDialog. In each case, a dialog already
                    // shown under the same tag is dismissed first so only one stays open.
                    val motorizeForm: MotorizeAutoDialog ?= childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog") as MotorizeAutoDialog?
                    if (null != motorizeForm) {
                        motorizeForm!!.dismissAllowingStateLoss()
                    }
                    val motorizeFormAdd = MotorizeAutoDialog.newInstance(fixtureObject.addr)
                    motorizeFormAdd!!.show(childFragmentManager, "motorize_fixture_track_dialog")
                } else if (0x01 == fixtureObject.type) {
                    val dialog = childFragmentManager.findFragmentByTag(ColorTempControlDialog::class.java.name) as ColorTempControlDialog?
                    if (dialog != null) {
                        dialog!!.dismissAllowingStateLoss()
                    }
                    val fragment = ColorTempControlDialog.newInstance(fixtureObject.addr, true)
                    fragment!!.show(childFragmentManager, ColorTempControlDialog::class.java.name)
                } else {
                    val dialog = childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as FixtureControlDialog?
                    if (dialog != null) {
                        dialog!!.dismissAllowingStateLoss()
                    }
                    val fragment = FixtureControlDialog.newInstance(fixtureObject.addr, true)
                    fragment!!.show(childFragmentManager, "base_fixture_control_dialog")
                }
            }
        })
        mAutoActionGroupAdapter?.setOnItemClickListener(object : CustomBaseAdapter.OnItemClickListener<GroupObject> {
            override fun onItemClick(view: View, groupObject: GroupObject, position: Int) {
                val groupCb: CheckBox = view.findViewById(R.id.edit_item_with_select_checkbox)
                // Same as for fixtures: checking the box marks the group selected in the map
                // before its dialog opens.
                groupCb.setChecked(true)
                // 根据组的控制类型弹出不同的dialog
                // 模式 1: 色温  3：motorize
                val type: Int? = GroupObjectUtils.getGroupCtrlType(groupObject)
                // Type 1 opens the group color-temperature dialog and 3 opens the motorize group
                // dialog. Anything else, including null, opens the general group dialog, and each
                // dismisses a previous dialog with the same tag first.
                when (type) {
                    1 -> {
                        val groupColorTempfragment: GroupColorTempControlDialog ?= childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name) as GroupColorTempControlDialog?
                        if (null != groupColorTempfragment) {
                            groupColorTempfragment.dismissAllowingStateLoss()
                        }
                        val fragment: GroupColorTempControlDialog = GroupColorTempControlDialog.newInstance(groupObject.addr, true)
                        fragment!!.show(childFragmentManager, GroupColorTempControlDialog::class.java.name)
                    }
                    3 ->{
                        val motorizeGroupForm: MotorizeAutoGroupDialog ?= childFragmentManager.findFragmentByTag("motorize_group_track_dialog") as MotorizeAutoGroupDialog?
                        if (null != motorizeGroupForm) {
                            motorizeGroupForm!!.dismissAllowingStateLoss()
                        }
                        val motorizeGroupFormAdd: MotorizeAutoGroupDialog = MotorizeAutoGroupDialog.newInstance(groupObject.addr)
                        motorizeGroupFormAdd!!.show(childFragmentManager, "motorize_group_track_dialog")
                    }
                    else ->{
                        val fragment: GroupControlDialog ?= childFragmentManager.findFragmentByTag("base_group_control_dialog") as GroupControlDialog?
                        if (null != fragment) {
                            fragment.dismissAllowingStateLoss()
                        }
                        val groupControlDialog: GroupControlDialog = GroupControlDialog.newInstance(groupObject.addr, true)
                        groupControlDialog!!.show(childFragmentManager, "base_group_control_dialog")
                    }
                }
            }
        })

        // Each tap flips the flag. The first tap collapses the list and shows the up arrow; the
        // next tap expands it again with the down arrow.
        requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow)!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isFixtureArrowUp = !isFixtureArrowUp
                if (isFixtureArrowUp) {
                    upArrowUI(requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow), requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler))
                } else {
                    downArrowUI(requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow), requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler))
                }
            }
        })
        requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow)!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isGroupArrowUp = !isGroupArrowUp
                if (isGroupArrowUp) {
                    upArrowUI(requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow), requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler))
                } else {
                    downArrowUI(requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow), requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler))
                }
            }
        })
        // Saving also posts the event and leaves the page; see getFinalDataAndSend.
        requireView().findViewById<Button>(R.id.bt_auto_action_edit_save)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                getFinalDataAndSend()
            }
        })
    }

    /**
     * Marks each group shadow in the JSON as checked and caches it under its groupAddr, so save
     * reuses that state unless a control dialog replaces it. An empty list adds nothing.
     */
    private fun setInitGroupsJsonToMapUtils(mGroupsJson: String?) {
        val groups = AutoShadowJsonUtils.getListJson(mGroupsJson)
        if (groups.size > 0) {
            for (item in groups) {
                OccuAutoShadowMapUtils.modifyGroupsCheckMap(item.groupAddr, true)
                OccuAutoShadowMapUtils.setConfigState(item.groupAddr, item)
            }
        }
    }

    /**
     * Same as for groups, keyed by each shadow's fixtureAddr.
     */
    private fun setInitFixturesJsonToMapUtils(mFixturesJson: String?) {
        val fixtures = AutoShadowJsonUtils.getListJson(mFixturesJson)
        if (fixtures!!.size > 0) {
            for (item in fixtures) {
                OccuAutoShadowMapUtils.modifyFixturesCheckMap(item.fixtureAddr, true)
                OccuAutoShadowMapUtils.setConfigState(item.fixtureAddr, item)
            }
        }
    }

    /**
     * Only entries set to true are used. A cached state wins over the device's current Realm
     * state, and addrs with no matching Realm row are skipped. Lists follow the map's iteration
     * order.
     */
    private fun getFinalDataAndSend() {
        // 获取到自动化配置的fixures 以及groups 数据 fixtures,groups
        val fixtures: MutableList<AutomationShadow> = ArrayList()
        val groups: MutableList<AutomationShadow> = ArrayList()
        // 对照map 生成对应的配置数据
        for (entry in OccuAutoShadowMapUtils.getActionFixturesCheckMap().entries) {
            LogUtil.d("occumap fixture=" + entry.key + "," + entry.value)
            // Unchecked entries are left out entirely, so an empty selection posts empty lists.
            if (true == entry.value) {
                // 1 判断工具类中是否已经有配置缓存了
                val configState = OccuAutoShadowMapUtils.getConfigState(entry.key)
                if (configState != null) {
                    fixtures.add(configState!!)
                    continue
                }
                // 2 没有获取到配置 从当前的fixture获取状态信息
                val fixShadow = getAutoShadowFromFixShadow(entry.key)
                if (fixShadow == null) {
                    continue
                }
                fixtures.add(fixShadow)
            }
        }
        for (entry in OccuAutoShadowMapUtils.getActionGroupsCheckMap().entries) {
            LogUtil.d("occumap group=" + entry.key + "," + entry.value)
            if (true == entry.value) {
                // 1 判断工具类中是否已经有配置缓存了
                val configState = OccuAutoShadowMapUtils.getConfigState(entry.key)
                if (configState != null) {
                    groups.add(configState!!)
                    continue
                }
                // 2 没有获取到配置 从当前的group的shadow获取状态信息
                val groupShadow:AutomationShadow ?= getAutoShadowFromGroupShadow(entry.key)
                if (groupShadow == null) {
                    continue
                }
                groups.add(groupShadow)
            }
        }
        // An unknown mActionType posts nothing, and the page still goes back. The event class must
        // match the subscription AutoOccuFragment uses for that state.
        when (mActionType) {
            "Occupied Action" -> {
                RxBus.post(OccuDevicesEvent(fixtures, groups))
            }
            "Un-Occupied Action" -> {
                RxBus.post(UnOccuDevicesEvent(fixtures, groups))
            }
            "Disabled Action" -> {
                RxBus.post(DisabledDevicesEvent(fixtures, groups))
            }
        }
        // 最后返回
        mActivity?.onBackPressed()
    }

    /**
     * Builds a shadow from the fixture's current stored state under mAutoAddr, which is -1 for a
     * new automation. The fixture addr goes in the third position and -1 in the fourth. It returns
     * null when no fixture has that addr, and it reopens Realm if mRealm is null.
     */
    private fun getAutoShadowFromFixShadow(addr: Int): AutomationShadow? {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        if (mRealm != null) {
            val fixtureObject: FixtureObject ?= mRealm!!.where(FixtureObject::class.java)
                .equalTo("addr", addr)!!.findFirst()
            if (fixtureObject != null) {
                val mFixtureObject: FixtureObject ?= mRealm!!.copyFromRealm(fixtureObject)
                return mFixtureObject?.run {
                    AutomationShadow("", mAutoAddr!!, this.addr, -1,
                        this.isStatus, this.level, this.temperature, this.blue, this.green, this.red,
                        this.zoom, this.axis, this.timeLr, this.timeUd, this.tilt, this.pan, this.mixColorTemp)
                }
            }
        }
        return null
    }

    /**
     * Group shadows reverse those two positions: -1, then the group addr. Level is the group
     * average and status the group status. RGB comes from the group's first fixture, or 0 each
     * when there is none, and color temperature from GroupObjectUtils. The remaining numeric
     * fields are 0.
     */
    private fun getAutoShadowFromGroupShadow(addr: Int): AutomationShadow? {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        if (mRealm != null) {
            val groupObject: GroupObject ?= mRealm!!.where(GroupObject::class.java)
                .equalTo("addr", addr)!!.findFirst()
            if (groupObject != null) {
                val mGroupObject:GroupObject ?= mRealm!!.copyFromRealm(groupObject)
                return mGroupObject?.run {
                    val level: Int = GroupObjectUtils.getGroupAvgLevel(this)
                    val status: Boolean = GroupObjectUtils.getGroupStatus(this)
                    val firstGroupFixture = GroupObjectUtils.getGroupFirstFixObj(this)
                    AutomationShadow("", mAutoAddr!!, -1, this.addr, status, level, 0,
                        firstGroupFixture?.blue ?:0, firstGroupFixture?.green ?:0, firstGroupFixture?.red ?:0,
                        0, 0, 0, 0, 0, 0, GroupObjectUtils.getGroupColorTemp(groupObject))
                }
            }
        }
        return null
    }

    /**
     * Shows the down arrow and makes the list visible; mutate keeps the drawable's state separate
     * from other users of the same resource.
     */
    private fun downArrowUI(tv: TextView, recyclerView: RecyclerView) {
        var arrowdown: Drawable = resources.getDrawable(android.R.drawable.arrow_down_float, null)
        arrowdown.mutate()
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowdown, null)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Shows the up arrow and removes the list from the layout.
     */
    private fun upArrowUI(tv: TextView, recyclerView: RecyclerView) {
        var arrowup: Drawable = resources.getDrawable(android.R.drawable.arrow_up_float, null)
        arrowup.mutate()
        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowup, null)
        recyclerView.visibility = View.GONE
    }

    /**
     * Every call goes through initdata, so the clone-flag check applies each time.
     */
    override fun lazyFetchData() {
        initdata()
    }

    /**
     * When the clone flag is set, this run skips seeding and resets the flag, so the map keeps
     * what it holds instead of being reset to the passed JSON. Any later call seeds again.
     */
    private fun initdata() {
        if (!mIsCloneSuccess) {
            updateCuurentCheckMap()
            mAutoActionFixtureAdapter?.notifyDataSetChanged()
            mAutoActionGroupAdapter?.notifyDataSetChanged()
        } else {
            mIsCloneSuccess = false
        }
    }

    /**
     * Fixtures are seeded before groups. Both only add checked entries and cached states on top of
     * what the map already holds.
     */
    private fun updateCuurentCheckMap() {
        // 1 先把已经配置的fixtures以及groups存储到这个工具类中
        setInitFixturesJsonToMapUtils(mFixturesJson)
        setInitGroupsJsonToMapUtils(mGroupsJson)
    }

    /**
     * Empties the adapters' backing lists; called from onDestroy.
     */
    private fun clearAllCollection() {
        mAllFixturesList.clear()
        mAllGroupsList.clear()
    }

    /**
     * Loads all groups sorted by name as unmanaged copies. When editing, every group is also
     * entered as unchecked, so the later JSON seeding starts from a map that holds every group.
     */
    private fun showAllGroupsAndInitMapUtils() {
        mAllGroupsList.clear()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        if (mRealm != null) {
            val results: RealmResults<GroupObject> ?= mRealm!!.where(GroupObject::class.java)
                    .findAll()
                .sort(GroupObject::name.name)
            val groups: MutableList<GroupObject> ?= mRealm!!.copyFromRealm(results)
            if (null != groups) {
                for (i in groups!!.indices) {
                    mAllGroupsList.add(groups!!.get(i))
                    // 初始化 groupsCheckMap
                    if (mAutoAddr > 0) {
                        OccuAutoShadowMapUtils.modifyGroupsCheckMap(groups!!.get(i).addr, false)
                    }
                }
            }
        }
    }

    /**
     * Same as for groups, for fixtures with type below 4 sorted by name. This filter matches the
     * one on the choice page.
     */
    private fun showAllFixturesAndInitMapUtils() {
        mAllFixturesList.clear()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        if (mRealm != null) {
            val results: RealmResults<FixtureObject>? = mRealm!!.where(FixtureObject::class.java)
                .lessThan(FixtureObject::type.name, 4)!!
                .findAll()
                .sort(FixtureObject::name.name)
            val fixtures:MutableList<FixtureObject>? = mRealm!!.copyFromRealm(results)
            if (fixtures != null) {
                for (i in fixtures!!.indices) {
                    mAllFixturesList.add(fixtures!!.get(i))
                    // 初始化 fixturesCheckMap
                    if (mAutoAddr > 0) {
                        OccuAutoShadowMapUtils.modifyFixturesCheckMap(fixtures!!.get(i).addr, false)
                    }
                }
            }
        }
    }

    // 设置标题
    private fun initToolbar() {
        setHasOptionsMenu(true)
        // Default title for an unknown label; the prompt text is set only for the three known
        // labels.
        var title: String = getString(R.string.automations)
        when (mActionType) {
            "Occupied Action" -> {
                title = getString(R.string.occupied_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions)!!.text = getString(R.string.what_would_to_do_occupied).toString()
            }
            "Un-Occupied Action" -> {
                title = getString(R.string.vacancy_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions)!!.text = getString(R.string.what_would_to_do_vacant).toString()
            }
            "Disabled Action" -> {
                title = getString(R.string.disabled_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions)!!.text = getString(R.string.what_would_to_do_disable).toString()
            }
        }
        setToolbarTitle(title, true)
    }

    /**
     * Reuses the save menu but retitles its item as clone, and onOptionsItemSelected treats
     * R.id.menu_save as the clone action.
     */
    override fun onCreateOptionsMenu(menu:Menu, inflater:MenuInflater ) {
        super.onCreateOptionsMenu(menu, inflater)
        menu!!.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
        val item:MenuItem ?= menu.findItem(R.id.menu_save)
        item!!.setTitle(getString(R.string.clone))
    }

    override fun onOptionsItemSelected(item:MenuItem ):Boolean {
        val id = item!!.itemId
        when (id) {
            R.id.menu_save -> {
                // 点击后open page 选择当前状态下的clone 列表
                if (mActionType != null) {
                    openClonePage(mActionType!!)
                }
            }
        }
        return true
    }

    /**
     * Passes mAutoAddr, which is -1 for a new automation.
     */
    private fun openClonePage(actionType: String) {
        mActivity?.openAutoClonePage(actionType, mAutoAddr)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mActivity = context as AutomationActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d("onDestroyView")
    }

    /**
     * The receiver is unregistered only while getContext is still non-null. Realm, which any of
     * the helper methods may have reopened, is closed here.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        val context = getContext()
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mBroadcastReceiver)
        }
        mRealm?.close()
        mRealm = null

        if (mDisposableAutoClone != null) {
            mDisposableAutoClone?.dispose()
        }
        mDisposableAutoClone = null
    }

    inner class AutoActionFixtureAdapter(layoutResId: Int, data: ArrayList<FixtureObject>) : CustomBaseAdapter<FixtureObject, AutoActionFixtureAdapter.EditAutoFixtureHolder>(layoutResId, data) {
        override fun onCreateCustomViewHolder(view: View): EditAutoFixtureHolder {
            return EditAutoFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(fixtureHolder: EditAutoFixtureHolder, fixtureObject: FixtureObject) {
            // A non-empty bgName is resolved as a drawable by name, and a name that is not found
            // gives 0, which clears the background. Otherwise the background cycles through
            // mArrayBgs by position; for example, with 4 backgrounds, position 6 uses index 2.
            if (!fixtureObject!!.bgName.isNullOrEmpty()) {
                val id: Int = fixtureHolder!!.itemView.context.resources.getIdentifier(fixtureObject!!.bgName, "drawable", fixtureHolder!!.itemView.context.packageName)
                fixtureHolder!!.edit_auto_item_bg.setBackgroundResource(id)
            } else {
                val index: Int = fixtureHolder!!.getAdapterPosition() % mArrayBgs.size
                fixtureHolder!!.edit_auto_item_bg.setBackgroundResource(mArrayBgs.get(index))
            }
            var ischeck = false
            // A fixture with no map entry is shown unchecked.
            if (OccuAutoShadowMapUtils.getActionFixturesCheckMap()!!.containsKey(fixtureObject!!.addr)) {
                ischeck = OccuAutoShadowMapUtils.getActionFixturesCheckMap().get(fixtureObject!!.addr)!!
            }
            // The old listener is removed before the box is set, so a recycled row does not write
            // this value into the map under the previous row's addr.
            fixtureHolder.checkBox.setOnCheckedChangeListener(null)
            fixtureHolder.checkBox.isChecked = ischeck
            if (ischeck) {
                fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                fixtureHolder.itemView.setBackgroundResource(0)
            }
            fixtureHolder.tvName.setText(fixtureObject.name)
            // Attached after the state is set, so only user changes update the map and the row
            // highlight.
            fixtureHolder.checkBox.setOnCheckedChangeListener { _, b ->
                OccuAutoShadowMapUtils.modifyFixturesCheckMap(fixtureObject.addr, b)
                fixtureHolder.itemView.setBackgroundResource(if (b) R.drawable.edit_item_select_bg else 0)
            }
            // Offline fixtures hide the checkbox and disable the row; their map entry is left as
            // it is.
            if (!fixtureObject.isOnline) {
                fixtureHolder.ll_offline_layout_with_select.setVisibility(View.VISIBLE)
                fixtureHolder.tv_offline_text.setVisibility(View.VISIBLE)
                fixtureHolder.checkBox.setVisibility(View.GONE)
                fixtureHolder.itemView.setEnabled(false)
            } else {
                fixtureHolder.ll_offline_layout_with_select.setVisibility(View.GONE)
                fixtureHolder.tv_offline_text.setVisibility(View.GONE)
                fixtureHolder.checkBox.setVisibility(View.VISIBLE)
                fixtureHolder.itemView.setEnabled(true)
            }
        }

        inner class EditAutoFixtureHolder : CustomBaseAdapter<FixtureObject, EditAutoFixtureHolder>.CustomBaseHolder{
            val tvName: TextView
            val checkBox: CheckBox
            val edit_auto_item_bg: ConstraintLayout
            val tv_offline_text: TextView
            val ll_offline_layout_with_select: ConstraintLayout
            constructor(itemView: View) : super(itemView) {
                tvName = itemView.findViewById(R.id.tv_edit_item_with_select_name)
                checkBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
                edit_auto_item_bg = itemView.findViewById(R.id.edit_item_with_select_bg)
                tv_offline_text = itemView.findViewById(R.id.tv_offline_text)
                ll_offline_layout_with_select = itemView.findViewById(R.id.ll_offline_layout_with_select)
            }
        }
    }

    inner class AutoActionGroupAdapter(layoutResId: Int, data: ArrayList<GroupObject>) : CustomBaseAdapter<GroupObject, AutoActionGroupAdapter.EditAutoGroupHolder>(layoutResId, data) {
        /**
         * Set by the group select-all box; see the bind method for when they apply.
         */
        private var isAllCheck = false
        private var isAllCanCellCheck = false
        fun setAllCheck(checkAdapter: Boolean) {
            isAllCheck = checkAdapter
        }

        fun setAllCancelCheck(cancelCheckAdapter: Boolean) {
            isAllCanCellCheck = cancelCheckAdapter
        }

        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(groupholder: EditAutoGroupHolder, groupObject: GroupObject?) {
            if (groupObject != null) {
                if (!groupObject!!.bgName.isNullOrEmpty()) {
                    val bgDrawable: Int = groupholder!!.itemView.context.resources.getIdentifier(groupObject.bgName, "drawable", groupholder!!.itemView.context.packageName)
                    groupholder!!.edit_auto_item_bg.setBackgroundResource(bgDrawable)
                } else {
                    // Same background rule as the fixture adapter: a named drawable, or mArrayBgs
                    // cycled by position.
                    val index: Int = groupholder!!.getAdapterPosition() % mArrayBgs.size
                    groupholder!!.edit_auto_item_bg.setBackgroundResource(mArrayBgs.get(index))
                }
                var ischeck = false
                if (OccuAutoShadowMapUtils.getActionGroupsCheckMap()!!.containsKey(groupObject!!.addr)) {
                    ischeck = OccuAutoShadowMapUtils.getActionGroupsCheckMap().get(groupObject!!.addr)!!
                }
                // Removed before setting the box, for the same reason as in the fixture adapter.
                groupholder.checkBox.setOnCheckedChangeListener(null)
                groupholder.checkBox.isChecked = ischeck
                if (ischeck) {
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    groupholder.itemView.setBackgroundResource(0)
                }
                groupholder.tvName.setText(groupObject.name)
                groupholder.checkBox.setOnCheckedChangeListener { _, b ->
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(groupObject.addr, b)
                    groupholder.itemView.setBackgroundResource(if (b) R.drawable.edit_item_select_bg else 0)
                }
                // These flags are applied after the listener is attached, so forcing the box also
                // writes the groups check map whenever the state changes. They stay set after a
                // select-all toggle, but only rows without an entry in the groups check map are
                // forced, so a row's own map value is kept on later binds.
                if (isAllCheck && !OccuAutoShadowMapUtils.getActionGroupsCheckMap().containsKey(groupObject.addr)) {
                    groupholder.checkBox.isChecked = true
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
                if (isAllCanCellCheck && !OccuAutoShadowMapUtils.getActionGroupsCheckMap().containsKey(groupObject.addr)) {
                    groupholder.checkBox.isChecked = false
                    groupholder.itemView.setBackgroundResource(0)
                }
            }
        }

        inner class EditAutoGroupHolder : CustomBaseAdapter<GroupObject, EditAutoGroupHolder>.CustomBaseHolder{
            val tvName: TextView
            val checkBox: CheckBox
            val edit_auto_item_bg: ConstraintLayout
            constructor(itemView: View) : super(itemView) {
                tvName = itemView.findViewById(R.id.tv_edit_item_with_select_name)
                checkBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
                edit_auto_item_bg = itemView.findViewById(R.id.edit_item_with_select_bg)
            }
        }
    }

    /**
     * Only the clone-success action is handled; it sets the flag that initdata reads.
     */
    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if ("com.zentetec.lightcn.action.AUTOMATION_ACTION_CLONE_SUCCESS" == action) {
                mIsCloneSuccess = true
            }
        }
    }

}
