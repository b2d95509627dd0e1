/*
 * Lets the user pick which fixtures and groups an automation action will drive, then posts that
 * choice over RxBus. onCreate loads fixtures and groups from Realm into two lists. When the
 * automation address is positive, it also resets the shared OccuAutoShadowMapUtils check maps and
 * seeds them; lazyFetchData then marks the entries passed as JSON in the arguments. The two inner
 * adapters read and write those same maps when rows are bound or toggled, and a row click opens a
 * control dialog with the row's address. The save button turns every checked address into an
 * AutomationShadow and posts the event for the action type, while a clone broadcast makes the next
 * data load skip the argument JSON once.
 */
package com.zentetec.light.strut.fragment.automations.occupy.action

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.manager.AutoShadowJsonUtils
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.light.strut.fragment.automations.occupy.event.DisabledDevicesEvent
import com.zentetec.light.strut.fragment.automations.occupy.event.OccuDevicesEvent
import com.zentetec.light.strut.fragment.automations.occupy.event.UnOccuDevicesEvent
import com.zentetec.light.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.light.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.util.ArrayList

/**
 * Argument keys; onCreate and newInstance spell the same strings as literals, so changing a key
 * means changing it in all three places.
 */
private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_AUTO_ADDR = "autoAddr"

/**
 * AutoActionsEditFragment 中 ActionType 参数键
 */
private const val KEY_ACTION_TYPE = "actionType"
const val TAG_AUTO_ACTIONS_EDIT_FRAGMENT = "AutoActionsEditFragment"


/**
 * @Describe : （编辑动作）选择设备界面
 */

class AutoActionsEditFragment : BaseFragment() {
    /**
     * True means the fixture list is collapsed behind an up arrow; it starts false, so the first
     * tap on the arrow hides the list.
     */
    private var isFixtureArrowUp = false
    /**
     * Same collapse toggle for the group list, starting expanded.
     */
    private var isGroupArrowUp = false
    private var mActivity: AutomationActivity? = null
    private var mRealm: Realm? = null
    private var mActionType: String? = null
    /**
     * Automation address from the arguments, -1 when absent. Only a positive value clears and
     * reseeds the shared check maps. It is also written into every AutomationShadow built from the
     * database.
     */
    private var mAutoAddr: Int = -1
    private var mAutoActionFixtureAdapter: AutoActionFixtureAdapter? = null
    private var mAutoActionGroupAdapter: AutoActionGroupAdapter? = null
    /**
     * Selections to restore, as JSON handed to AutoShadowJsonUtils; onCreate replaces this with
     * the argument value, which may be null.
     */
    private var mFixturesJson: String? = ""
    private var mGroupsJson: String? = ""
    /**
     * Detached copies backing the fixture adapter, filled in onCreate and emptied in onDestroy.
     */
    private val mAllFixturesList = ArrayList<FixtureObject>()
    private val mAllGroupsList = ArrayList<GroupObject>()

    /**
     * Background drawables cycled by row position for items that have no bgName of their own.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    /**
     * Raised by the clone broadcast; makes the next initdata leave the maps untouched and then
     * resets itself.
     */
    private var mIsCloneSuccess = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mActionType = it.getString("actionType")
            // getInt falls back to -1 when no address was passed, which keeps the maps from being
            // cleared or seeded.
            mAutoAddr = it.getInt("autoAddr", -1)
            mFixturesJson = it.getString("actionFixture")
            mGroupsJson = it.getString("actionGroup")
        }
        // mAutoAddr有效时清空单例类OccuAutoShadowMapUtils中保存的数据
        if (mAutoAddr > 0) {
            OccuAutoShadowMapUtils.clear()
        }
        // With a positive address both loaders seed every listed address as unchecked, so the maps
        // hold one key per row before lazyFetchData applies the argument JSON.
        showAllFixturesAndInitMapUtils()
        showAllGroupsAndInitMapUtils()
        val filter = IntentFilter()
        // Registered for the fragment's whole life, from onCreate until onDestroy, so a clone
        // finishing on another page is still noticed here.
        filter.addAction("com.zentetec.light.action.AUTOMATION_ACTION_CLONE_SUCCESS")
        LocalBroadcastManager.getInstance(BaseApplication.context).registerReceiver(mBroadcastReceiver,
            filter)
    }

    // 获取全局的groupsMap集合的选择情况
    private fun setInitGroupsJsonToMapUtils(groupsJson: String?) {
        // Each saved shadow marks its group as checked and also stores its settings;
        // getFinalDataAndSend returns those stored settings instead of the group's current
        // database values.
        val shadowList = AutoShadowJsonUtils.getListJson(groupsJson)
        if (shadowList.size > 0) {
            for (shadow in shadowList) {
                OccuAutoShadowMapUtils.modifyGroupsCheckMap(shadow.groupAddr, true)
                OccuAutoShadowMapUtils.setConfigState(shadow.groupAddr,shadow)
            }
        }
    }

    // 获取全局的fixturesMap集合的选择情况
    private fun setInitFixturesJsonToMapUtils(fixturesJson: String?) {
        // Fixture counterpart of the group version, keyed by fixtureAddr; an empty list changes
        // nothing.
        val shadowList = AutoShadowJsonUtils.getListJson(fixturesJson)
        if (shadowList.size > 0) {
            for (shadow in shadowList) {
                OccuAutoShadowMapUtils.modifyFixturesCheckMap(shadow.fixtureAddr, true)
                OccuAutoShadowMapUtils.setConfigState(shadow.fixtureAddr,shadow)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_action_edit
    }

    /**
     * Sets up both lists on the shared row layout and wires the select-all boxes, row clicks,
     * arrow toggles and save button. Every listener reads or writes OccuAutoShadowMapUtils rather
     * than adapter state.
     */
    override fun initViews() {
        initToolbar()
        mAutoActionFixtureAdapter = AutoActionFixtureAdapter(
            R.layout.adapter_edit_item_with_select,
            mAllFixturesList
        )
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).layoutManager =
            LinearLayoutManager(
                context
            )
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).adapter =
            mAutoActionFixtureAdapter
        // Nested scrolling is off so the list moves with its scrolling parent instead of scrolling
        // on its own.
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).isNestedScrollingEnabled = false
        mAutoActionGroupAdapter = AutoActionGroupAdapter(
            R.layout.adapter_edit_item_with_select,
            mAllGroupsList
        )
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).layoutManager =
            LinearLayoutManager(
                context
            )
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).adapter =
            mAutoActionGroupAdapter
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).isNestedScrollingEnabled = false
        // fixture设备项全选的监听事件
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_fixture_check).setOnCheckedChangeListener { _, isChecked ->
            for (item in OccuAutoShadowMapUtils.actionFixturesCheckMap) {
                // Every key already in the map gets the box's value, then any fixture the database
                // reports offline is reset to false, so select-all never picks it. A key with no
                // fixture row keeps the box's value. Example: keys 3 and 7 with 7 offline;
                // checking the box leaves 3 true and 7 false.
                OccuAutoShadowMapUtils.modifyFixturesCheckMap(item.key, isChecked)
                val fixture = FixtureDbUtils.getFixture(item.key)
                // 通过isOnline判断是否是offline状态的fixture，offline的不选中
                if (fixture != null && !fixture.isOnline) {
                    OccuAutoShadowMapUtils.modifyFixturesCheckMap(item.key, false)
                }
            }
            // A full rebind makes every row show the new map values.
            mAutoActionFixtureAdapter?.notifyDataSetChanged()
        }
        // group设备项全选的监听事件
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_group_check).setOnCheckedChangeListener { _, isChecked ->
            for (item in OccuAutoShadowMapUtils.actionGroupsCheckMap) {
                // Unlike fixtures, groups are all set to the box's value with no online check.
                OccuAutoShadowMapUtils.modifyGroupsCheckMap(item.key, isChecked)
            }
            // The two flags are always set opposite, so at most one applies when rows are bound.
            // They stay set until this box changes again or a row is changed the other way, and
            // until then every later bind forces its row to that state.
            if (isChecked) {
                // 为了刷新UI
                mAutoActionGroupAdapter?.setAllCheck(true)
                mAutoActionGroupAdapter?.setAllCancelCheck(false)
            } else {
                // 为了刷新UI
                mAutoActionGroupAdapter?.setAllCancelCheck(true)
                mAutoActionGroupAdapter?.setAllCheck(false)
            }
            mAutoActionGroupAdapter?.notifyDataSetChanged()
        }

        // fixture设备项点击监听事件
        mAutoActionFixtureAdapter?.setOnItemClickListener { view, obj, _ ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            // Checking the row's box fires the listener attached in bind, which marks this fixture
            // in the map before any dialog opens. The fixture type picks the dialog: 3 gives the
            // motorize one, 1 the color temperature one, and anything else the base control
            // dialog.
            if (obj.type == 3) { // motorize
                val tag = "motorize_fixture_track_dialog"
                // Any copy of this dialog still shown under the same tag is dismissed first, so
                // only one stays open.
                val motorizeAutoDialog = childFragmentManager.findFragmentByTag(tag) as MotorizeAutoDialog?
                motorizeAutoDialog?.dismissAllowingStateLoss()
                val motorizeDialog = MotorizeAutoDialog.newInstance(obj.addr)
                motorizeDialog.show(childFragmentManager, tag)
            } else if (obj.type == 1) { // color temperature
                val tagColorTemp = ColorTempControlDialog::class.java.name
                val colorTempControlDialog = childFragmentManager.findFragmentByTag(tagColorTemp) as ColorTempControlDialog?
                colorTempControlDialog?.dismissAllowingStateLoss()
                val dialog = ColorTempControlDialog.newInstance(obj.addr, true)
                dialog.show(childFragmentManager, tagColorTemp)
            } else {
                val tag = "base_fixture_control_dialog"
                val baseFixtureControlDialog = childFragmentManager.findFragmentByTag(tag) as FixtureControlDialog?
                baseFixtureControlDialog?.dismissAllowingStateLoss()
                val dialog = FixtureControlDialog.newInstance(obj.addr, true)
                dialog.show(childFragmentManager, tag)
            }
        }
        // group设备项点击监听事件
        mAutoActionGroupAdapter?.setOnItemClickListener { view, obj, _ ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            // A group click also checks the box first, which through the listener ends select-none
            // forcing. getGroupCtrlType then picks the dialog, with the same split of 1 and 3 as
            // for fixtures.
            when (GroupObjectUtils.getGroupCtrlType(obj)) {
                1 -> {
                    val tagColorTemp = GroupColorTempControlDialog::class.java.name
                    val colorTempControlDialog = childFragmentManager.findFragmentByTag(tagColorTemp) as GroupColorTempControlDialog?
                    colorTempControlDialog?.dismissAllowingStateLoss()
                    val dialog = GroupColorTempControlDialog.newInstance(obj.addr, true)
                    dialog.show(childFragmentManager, tagColorTemp)
                }
                3 -> {
                    // motorize
                    val tag = "motorize_group_track_dialog"
                    val motorizeAutoGroupDialog = childFragmentManager.findFragmentByTag(tag) as MotorizeAutoGroupDialog?
                    motorizeAutoGroupDialog?.dismissAllowingStateLoss()
                    val motorizeGroupDialog = MotorizeAutoGroupDialog.newInstance(obj.addr)
                    motorizeGroupDialog.show(childFragmentManager, tag)
                }
                else -> {
                    val tag = "base_group_control_dialog"
                    val groupControlDialog = childFragmentManager.findFragmentByTag(tag) as GroupControlDialog?
                    groupControlDialog?.dismissAllowingStateLoss()
                    val dialog = GroupControlDialog.newInstance(obj.addr, true)
                    dialog.show(childFragmentManager, tag)
                }
            }
        }
        // 点击后切换fixture列表的箭头方向并显示/隐藏列表
        requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Toggle first, then draw: true collapses the list with an up arrow, false expands
                // it with a down arrow.
                isFixtureArrowUp = !isFixtureArrowUp
                if (isFixtureArrowUp) {
                    upArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),
                        requireView().findViewById(R.id.edit_auto_action_fixture_recycler)
                    )
                } else {
                    downArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),
                        requireView().findViewById(R.id.edit_auto_action_fixture_recycler)
                    )
                }
            }
        })
        // 点击后切换group列表的箭头方向并显示/隐藏列表
        requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isGroupArrowUp = !isGroupArrowUp
                if (isGroupArrowUp) {
                    upArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),
                        requireView().findViewById(R.id.edit_auto_action_group_recycler)
                    )
                } else {
                    downArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),
                        requireView().findViewById(R.id.edit_auto_action_group_recycler)
                    )
                }
            }
        })
        requireView().findViewById<Button>(R.id.bt_auto_action_edit_save).setOnClickListener {
            // Save sends the selection and leaves the page; the toolbar item is used for cloning
            // instead.
            getFinalDataAndSend()
        }
    }

    /**
     * Runs initdata, which applies the argument JSON unless a clone has just finished.
     */
    override fun lazyFetchData() {
        initdata()
    }

    // 把选择好的fixture和group通过RxBus发送出去并返回上一个界面
    private fun getFinalDataAndSend(){
        val listFix = ArrayList<AutomationShadow>()
        val listGs = ArrayList<AutomationShadow>()
        for (item in OccuAutoShadowMapUtils.actionFixturesCheckMap) {
            LogUtil.d("occumap fixture=${item.key},${item.value}")
            if (item.value) {
                // A stored config state wins. Otherwise the shadow is built from the address's
                // current database row, and an address with no row is left out of the list.
                val fAutomationShadow = OccuAutoShadowMapUtils.getConfigState(item.key)
                if (fAutomationShadow!=null){
                    listFix.add(fAutomationShadow)
                }else{
                    val autoShadow = getAutoShadowFromFixShadow(item.key)
                    if (autoShadow!=null){
                        listFix.add(autoShadow)
                    }
                }
            }
        }
        // Groups follow the same rule: stored state first, then current database values, otherwise
        // skipped.
        for (item in OccuAutoShadowMapUtils.actionGroupsCheckMap) {
            LogUtil.d("occumap group=${item.key},${item.value}")
            if (item.value) {
                val fAutomationShadow = OccuAutoShadowMapUtils.getConfigState(item.key)
                if (fAutomationShadow!=null){
                    listGs.add(fAutomationShadow)
                }else{
                    val autoShadow = getAutoShadowFromGroupShadow(item.key)
                    if (autoShadow!=null){
                        listGs.add(autoShadow)
                    }
                }
            }
        }
        // Only these three strings post an event. Any other action type posts nothing, but the
        // page still goes back.
        when (mActionType) {
            "Occupied Action" ->
                RxBus.post(OccuDevicesEvent(listFix, listGs))
            "Un-Occupied Action" ->
                RxBus.post(UnOccuDevicesEvent(listFix, listGs))
            "Disabled Action" ->
                RxBus.post(DisabledDevicesEvent(listFix, listGs))
        }
        // mActivity is null unless the host is an AutomationActivity, and in that case the page
        // stays open.
        mActivity?.onBackPressed()
    }

    /**
     * Builds a shadow from the fixture's current Realm row. The arguments are an empty first
     * argument, this automation's address, the fixture address, -1 for the group, and then the
     * fixture's state fields in constructor order. A default Realm is opened if none is held.
     */
    private fun getAutoShadowFromFixShadow(fAddr:Int): AutomationShadow?{
        if (mRealm == null){
            mRealm = Realm.getDefaultInstance()
        }
        val fixObj = mRealm?.where(FixtureObject::class.java)?.equalTo("addr", fAddr)?.findFirst()
        if (fixObj!=null){
            // Fields are read from a detached copy, so they do not depend on the Realm staying
            // open.
            val mixFObj = mRealm?.copyFromRealm(fixObj)
            if (mixFObj!=null){
                val autoShadow = AutomationShadow("",mAutoAddr,mixFObj.addr,-1,
                    mixFObj.isStatus,mixFObj.level,mixFObj.temperature,mixFObj.blue,mixFObj.green,
                    mixFObj.red,mixFObj.zoom,mixFObj.axis,mixFObj.timeLr,mixFObj.timeUd,mixFObj.tilt,
                    mixFObj.pan,mixFObj.mixColorTemp)
                return autoShadow
            }
        }
        return null
    }

    /**
     * Group counterpart. It passes -1 for the fixture and the group address, status and average
     * level from GroupObjectUtils, and red, green and blue from the group's first fixture (0 when
     * there is none). Temperature and the motion fields are 0, and the group's color temperature
     * comes last.
     */
    private fun getAutoShadowFromGroupShadow(gAddr:Int): AutomationShadow?{
        if (mRealm == null){
            mRealm = Realm.getDefaultInstance()
        }
        val groupObj = mRealm?.where(GroupObject::class.java)?.equalTo("addr", gAddr)?.findFirst()
        if (groupObj!=null){
            val mixGObj = mRealm?.copyFromRealm(groupObj)
            if (mixGObj!=null){
                val level = GroupObjectUtils.getGroupAvgLevel(mixGObj)
                val status = GroupObjectUtils.getGroupStatus(mixGObj)
                val fixObj = GroupObjectUtils.getGroupFirstFixObj(mixGObj)
                val autoShadow = AutomationShadow("",mAutoAddr,-1,gAddr,
                    status, level,0,fixObj?.blue?:0,fixObj?.green?:0,
                    fixObj?.red?:0,0, 0,0,0,0,0,
                    GroupObjectUtils.getGroupColorTemp(groupObj))
                return autoShadow
            }
        }
        return null
    }

    /**
     * 显示向下的箭头并展开列表
     */
    private fun downArrowUI(arrow_title: TextView,recyclerView: RecyclerView) {
        // mutate() gives this view its own drawable state instead of one shared with other users
        // of the platform drawable.
        val drawable = resources.getDrawable(android.R.drawable.arrow_down_float, null)
        drawable.mutate().run {
            arrow_title.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                this,
                null
            )
        }
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * 显示向上的箭头并收起列表
     */
    private fun upArrowUI(arrow_title: TextView,recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(android.R.drawable.arrow_up_float, null)
        drawable.mutate().run {
            arrow_title.setCompoundDrawablesWithIntrinsicBounds(
                null, null,
                this,
                null
            )
        }
        recyclerView.visibility = View.GONE
    }

    /**
     * Entry for lazyFetchData. After a clone broadcast the JSON is skipped once and the flag
     * cleared, so the maps keep whatever they hold and the lists are not refreshed here. Otherwise
     * the JSON marks its entries and both lists are redrawn.
     */
    private fun initdata() {
        if (mIsCloneSuccess) {
            mIsCloneSuccess = false
        } else {
            updateCuurentCheckMap()
            mAutoActionFixtureAdapter?.notifyDataSetChanged()
            mAutoActionGroupAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * 更新选项的选择状态
     */
    private fun updateCuurentCheckMap() {
        // This only adds true entries and resets nothing to false, so checks made earlier stay in
        // place.
        setInitFixturesJsonToMapUtils(mFixturesJson)
        setInitGroupsJsonToMapUtils(mGroupsJson)
    }

    /**
     * Called from onDestroy only.
     */
    private fun clearAllCollection() {
        mAllFixturesList.clear()
        mAllGroupsList.clear()
    }

    /**
     * 创建所有组列表
     */
    private fun showAllGroupsAndInitMapUtils() {
        // The list is cleared first so a repeated call does not duplicate rows.
        mAllGroupsList.clear()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // Groups are sorted by name and copied out of Realm, so rows stay readable after
            // mRealm is closed in onDestroy.
            val groupsCache = it.copyFromRealm(it.where(GroupObject::class.java).findAll().sort("name"))
            // 过滤掉地址为255的组
            val groupsTemp = groupsCache.filter {it.addr != 255}
            for (i in groupsTemp.indices) {
                this.mAllGroupsList.add(groupsTemp[i])
                if (mAutoAddr > 0) {
                    // Seeding false gives every shown group a key, and select-all and
                    // getFinalDataAndSend iterate over those keys; without a positive address no
                    // keys are added here.
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(groupsTemp[i].addr, false)
                }
            }
        }
    }

    /**
     * 创建全部设备列表
     */
    private fun showAllFixturesAndInitMapUtils() {
        mAllFixturesList.clear()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // Only fixtures whose type is below 4 are listed, sorted by name, as detached copies.
            val fixturesCache = it.copyFromRealm(it.where(FixtureObject::class.java)
                .lessThan("type", 4).findAll().sort("name"))
            for (i in fixturesCache.indices) {
                this.mAllFixturesList.add(fixturesCache[i])
                if (mAutoAddr > 0) {
                    OccuAutoShadowMapUtils.modifyFixturesCheckMap(fixturesCache[i].addr, false)
                }
            }
        }
    }

    /**
     * 配置TopBar的标题
     */
    private fun initToolbar() {
        // When the action type matches none of the three cases, the title stays the generic
        // automations string and the inner TextView keeps its layout text.
        setHasOptionsMenu(true)
        var actionTitle = getString(R.string.automations)
        when (mActionType) {
            "Occupied Action" -> {
                actionTitle = getString(R.string.occupied_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_occupied)
            }
            "Un-Occupied Action" -> {
                actionTitle = getString(R.string.vacancy_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_vacant)
            }
            "Disabled Action" -> {
                actionTitle = getString(R.string.disabled_action)
                requireView().findViewById<TextView>(R.id.title_occu_actions).text = getString(R.string.what_would_to_do_disable)
            }
        }
        setToolbarTitle(actionTitle, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Existing items are removed first, so the menu shows only this fragment's single item.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
        menu.findItem(R.id.menu_save).title = getString(R.string.clone)// 将保存菜单项的标题改为Clone
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                // Starts cloning for the current action type; nothing happens when the type is
                // null.
                mActionType?.let { openClonePage(it) }
            }
        }
        // Returns true for every item, so any selection is reported as handled, including ids not
        // matched here.
        return true
    }

    /**
     * 跳转到选择动作克隆界面
     */
    private fun openClonePage(actionType: String) {
        this.mActivity?.openAutoClonePage(actionType, mAutoAddr)
    }

    /**
     * Only the clone-success action is handled, and it just raises the flag that initdata reads.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.zentetec.light.action.AUTOMATION_ACTION_CLONE_SUCCESS" -> {
                    // 克隆完成的通知
                    mIsCloneSuccess = true
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The activity is held only when the host is an AutomationActivity; otherwise save cannot
        // go back and the clone item does nothing.
        if (context is AutomationActivity) {
            this.mActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    companion object {
        /**
         * Packs the four values under the same keys that onCreate reads.
         */
        @JvmStatic
        fun newInstance(actionType: String, autoAddr: Int, actionFixture: String, actionGroup: String) =
            AutoActionsEditFragment().apply {
                arguments = Bundle().apply {
                    putString("actionType", actionType)
                    putInt("autoAddr", autoAddr)
                    putString("actionFixture", actionFixture)
                    putString("actionGroup", actionGroup)
                }
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d("onDestroyView")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup order is: lists emptied, receiver removed, Realm closed, subscription disposed.
        // The shared OccuAutoShadowMapUtils maps are not cleared here.
        clearAllCollection()
        context?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(mBroadcastReceiver)
        }
        // The instance is closed and the reference dropped here. Any later helper call obtains a
        // fresh default instance.
        mRealm?.close()
        mRealm = null
        mDisposableAutoClone?.dispose()
        mDisposableAutoClone = null
    }

    private var mDisposableAutoClone: Disposable? = null

    /**
     * Binds fixture rows from mAllFixturesList; the check state comes from actionFixturesCheckMap,
     * not from the fixture objects.
     */
    inner class AutoActionFixtureAdapter(layoutId: Int, list: ArrayList<FixtureObject>) :
        CustomBaseAdapter<FixtureObject, AutoActionFixtureAdapter.EditAutoFixtureHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View): EditAutoFixtureHolder {
            return EditAutoFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(fixtureHolder: EditAutoFixtureHolder, fixtureObject: FixtureObject) {
            if (fixtureObject.bgName.isNullOrEmpty()) {
                // Example: with 4 backgrounds, the row at position 6 uses index 2.
                var i: Int = fixtureHolder.adapterPosition % mArrayBgs.size
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[i])
            } else {
                // A named background is looked up by name as a drawable resource in this package.
                val id = fixtureHolder.itemView.context.resources.getIdentifier(
                    fixtureObject.bgName,
                    "drawable",
                    fixtureHolder.itemView.context.packageName
                )
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(id)
            }

            // An address missing from the map shows as unchecked.
            val isCheck: Boolean =
                if (OccuAutoShadowMapUtils.actionFixturesCheckMap.containsKey(fixtureObject.addr)) {
                    OccuAutoShadowMapUtils.actionFixturesCheckMap[fixtureObject.addr]!!
                } else false
            // The old listener is removed before setting the box, because a recycled holder still
            // carries its previous row's listener and would write that row's address into the map.
            fixtureHolder.checkBox.setOnCheckedChangeListener(null)
            fixtureHolder.checkBox.isChecked = isCheck
            if (isCheck) {
                fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                fixtureHolder.itemView.setBackgroundResource(0)
            }
            fixtureHolder.tvName.text = fixtureObject.name
            // The new listener for this row's address keeps the map and the row background in
            // step.
            fixtureHolder.checkBox.setOnCheckedChangeListener{ _, isChecked ->
                OccuAutoShadowMapUtils.modifyFixturesCheckMap(fixtureObject.addr, isChecked)
                if (isChecked) {
                    fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    fixtureHolder.itemView.setBackgroundResource(0)
                }
            }

            // 由于不启用离线设备项，所以有些时候item虽然check为true，给用户的显示依然是没有check
            //判断是不是离线状态，离线状态修改配置
            if (!fixtureObject.isOnline) {
                //设置checkBox隐藏
                fixtureHolder.ll_offline_layout_with_select.visibility = View.VISIBLE
                fixtureHolder.tv_offline_text.visibility = View.VISIBLE
                // Offline rows hide the checkbox and disable the item, but their map value is left
                // as is, so an offline fixture already marked true is still sent on save.
                fixtureHolder.checkBox.visibility = View.GONE
                //监听事件禁用
                fixtureHolder.itemView.isEnabled = false
            } else {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.GONE
                fixtureHolder.tv_offline_text.visibility = View.GONE
                fixtureHolder.checkBox.visibility = View.VISIBLE
                // Online rows reset all four settings because holders are reused between online
                // and offline rows.
                fixtureHolder.itemView.isEnabled = true
            }
        }

        inner class EditAutoFixtureHolder(itemView: View) : CustomBaseAdapter<FixtureObject, EditAutoFixtureHolder>.CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout = itemView.findViewById(R.id.ll_offline_layout_with_select)
        }

    }

    /**
     * Group rows work like fixture rows, plus the two select-all flags set from the fragment.
     */
    inner class AutoActionGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) :
        CustomBaseAdapter<GroupObject, AutoActionGroupAdapter.EditAutoGroupHolder>(layoutId, list) {
        /**
         * Forces every bound row to checked; the fragment sets it true only together with
         * isAllCanCellCheck false.
         */
        private var isAllCheck = false
        /**
         * Forces every bound row to unchecked.
         */
        private var isAllCanCellCheck = false
        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(groupholder: EditAutoGroupHolder, groupObject: GroupObject?) {
            if (groupObject != null) {
                if (groupObject.bgName.isNullOrEmpty()) {
                    var i: Int = groupholder.adapterPosition % mArrayBgs.size
                    groupholder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[i])
                } else {
                    val id = groupholder.itemView.context.resources.getIdentifier(
                        groupObject.bgName,
                        "drawable",
                        groupholder.itemView.context.packageName
                    )
                    groupholder.edit_auto_item_bg.setBackgroundResource(id)
                }
                val isCheck: Boolean =
                    if (OccuAutoShadowMapUtils.actionGroupsCheckMap.containsKey(groupObject.addr)) {
                        OccuAutoShadowMapUtils.actionGroupsCheckMap[groupObject.addr]!!
                    } else false
                groupholder.checkBox.setOnCheckedChangeListener(null)
                groupholder.checkBox.isChecked = isCheck
                if (isCheck) {
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    groupholder.itemView.setBackgroundResource(0)
                }
                groupholder.tvName.text = groupObject.name
                groupholder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    OccuAutoShadowMapUtils.modifyGroupsCheckMap(groupObject.addr, isChecked)
                    // A manual check ends select-none forcing and a manual uncheck ends select-all
                    // forcing, so later binds respect the user's change.
                    if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                    if (isChecked) {
                        groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                    } else {
                        groupholder.itemView.setBackgroundResource(0)
                    }
                }
                // Forcing runs after the listener is attached, so changing the box here also fires
                // it and writes the forced value into the map.
                if (isAllCheck) {
                    groupholder.checkBox.isChecked = true
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
                if (isAllCanCellCheck) {
                    groupholder.checkBox.isChecked = false
                    groupholder.itemView.setBackgroundResource(0)
                }
            }
        }

        fun setAllCheck(allCheck: Boolean) {
            this.isAllCheck = allCheck
        }

        fun setAllCancelCheck(allCancelCheck: Boolean) {
            this.isAllCanCellCheck = allCancelCheck
        }

        inner class EditAutoGroupHolder(itemView: View) : CustomBaseAdapter<GroupObject, EditAutoGroupHolder>.CustomBaseHolder(
            itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }

    }

}
