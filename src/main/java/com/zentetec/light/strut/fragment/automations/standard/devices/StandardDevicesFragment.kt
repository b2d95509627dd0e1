/*
 * Lets the user pick which fixtures and groups a standard automation controls, set each one's
 * state, and hand the selection back. onCreate parses the JSON shadow lists passed in and loads
 * the stored automation. initViews wires two lists whose rows read and write checkFixtureMap and
 * checkGroupMap. initdata then fills both lists from Realm, resets every address to unchecked and
 * marks the passed-in shadows checked. Tapping a row checks it and opens a control dialog chosen
 * by type. Saving turns the checked addresses into shadow lists, posts them in an
 * AutoStandDevicesEvent and goes back.
 */
package com.zentetec.light.strut.fragment.automations.standard.devices

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.light.strut.fragment.automations.standard.AutoStandDevicesEvent
import com.zentetec.light.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.light.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.light.strut.fragment.control.rgbControl.fixture.RGBBaseControlDialog
import com.zentetec.light.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.realm.Realm
import io.realm.RealmQuery
import java.util.Locale

const val TAG_AUTOMATION_STANDARD_DEVICES = "StandardDevicesFragment"

private const val ARG_FIXTURE_LIST = "fixtureList"
private const val ARG_GROUP_LIST = "groupList"
private const val KEY_AUTO_ADDR = "auto_addr"


class StandardDevicesFragment : BaseFragment() {

    /**
     * Held only while attached to an AutomationActivity; used to go back after saving.
     */
    private var mActivity: AutomationActivity? = null
    /**
     * Both arrow flags start false, so the first tap on an arrow collapses its list.
     */
    private var isFixtureArrowUp = false
    private var isGroupArrowUp = false
    private var mRealm: Realm? = null
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    /**
     * Detached copy of the stored automation, read for its name and saved group shadows; null in
     * create mode.
     */
    private var mAutomationObject: AutomationObject? = null

    /**
     * Shadows passed in as JSON; they decide which rows start checked.
     */
    private val fixture: ArrayList<AutomationShadow> = ArrayList()
    private val group: ArrayList<AutomationShadow> = ArrayList()

    /**
     * Starts at -1, but onCreate overwrites it with getInt, which yields 0 when the key is
     * missing.
     */
    private var mAutoAddr: Int = -1
    /**
     * The adapters hold these same list objects, so the lists are refilled in place and never
     * reassigned.
     */
    private val mAllFixturesList: ArrayList<FixtureObject> = ArrayList()
    private val mAllGroupsList: ArrayList<GroupObject> = ArrayList()
    /**
     * Maps each address to its checked flag. These maps, not the checkboxes, decide what
     * sendSelectDevices sends.
     */
    private val checkFixtureMap = HashMap<Int, Boolean>()
    private val checkGroupMap = HashMap<Int, Boolean>()
    private var mStandAutoFixtureAdapter: StandAutoFixtureAdapter? = null
    private var mStandAutoGroupAdapter: StandAutoGroupAdapter? = null
    /**
     * Rebuilt by updateSelectItem and by the select-all fixture box, and cleared with the other
     * collections.
     */
    private var mSelectFixtureAddrsList: ArrayList<Int>? = null

    private var mSelectGroupAddrsList: ArrayList<Int>? = null
    /**
     * Parses a JSON array and converts each element to an AutomationShadow in array order. Callers
     * only pass non-empty strings.
     */
    private fun getListJson(jsonStr: String): ArrayList<AutomationShadow> {
        val list = ArrayList<AutomationShadow>()
        val array = Gson().fromJson(jsonStr, JsonArray::class.java)
        for (i in 0 until array.size()) {
            val a: AutomationShadow = Gson().fromJson(array[i], AutomationShadow::class.java)
            list.add(a)
        }
        return list;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            // Example: a create-mode call with autoAddr -1 stores -1, so the Realm lookup below is
            // skipped.
            mAutoAddr = getInt("auto_addr")
            val newFixturesStr: String = getString("fixtureList") ?: ""
            val newGroupsStr: String = getString("groupList") ?: ""
            // Parsed here, before initViews, so the shadows are ready when initdata marks
            // selections.
            initFixtureGroupData(newFixturesStr, newGroupsStr)

            mRealm = Realm.getDefaultInstance()
            if (mAutoAddr > 0 && mRealm != null) {
                val realmQuery: RealmQuery<AutomationObject>? =
                    mRealm?.where(AutomationObject::class.java)
                val searchResult = realmQuery?.equalTo("addr", mAutoAddr)
                val aAutoObject = searchResult?.findFirst()
                aAutoObject?.apply {
                    // copyFromRealm detaches the record, so it can be read after the Realm closes.
                    mAutomationObject = mRealm?.copyFromRealm(aAutoObject)
                }
            }
        }
    }

    /**
     * A list is replaced only when its string is non-empty; an empty string leaves it as it is.
     */
    private fun initFixtureGroupData(newFixturesStr: String, newGroupsStr: String) {
        if (newFixturesStr.isNotEmpty()) {
            fixture.clear()
            val aList = getListJson(newFixturesStr)
            fixture.addAll(aList)
        }

        if (newGroupsStr.isNotEmpty()) {
            group.clear()
            val aList = getListJson(newGroupsStr)
            group.addAll(aList)
        }
    }

    /**
     * Marks each passed-in shadow's address as checked. It must run after showAllFixturesList and
     * showAllGroupsList, because those reset every listed address to false. Fixture address 0 and
     * group addresses of 0 or less are skipped. Example: shadows for fixtures 5 and 9 set
     * checkFixtureMap[5] and [9] to true. An address not among the listed rows still gains a map
     * entry and is sent on save.
     */
    private fun updateSelectItem() {
        if (fixture.isNotEmpty()) {
            val selF = ArrayList<Int>()
            fixture.forEach {
                if(it.fixtureAddr!=0) {
                    checkFixtureMap[it.fixtureAddr] = true
                    selF.add(it.fixtureAddr)
                }
            }
            mSelectFixtureAddrsList = selF
            mStandAutoFixtureAdapter?.apply {
                notifyDataSetChanged()
            }
        }
        if (group.isNotEmpty()) {
            val selG = ArrayList<Int>()
            group.forEach {
                if (it.groupAddr > 0) {
                    checkGroupMap[it.groupAddr] = true
                    selG.add(it.groupAddr)
                }
            }
            mSelectGroupAddrsList = selG
            mStandAutoGroupAdapter?.apply {
                notifyDataSetChanged()
            }
        }


    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_devices
    }

    override fun lazyFetchData() {
    }

    /**
     * Both adapters are created before initdata runs, so its notifyDataSetChanged calls reach
     * them.
     */
    override fun initViews() {
        initToolbar()

        mStandAutoFixtureAdapter = StandAutoFixtureAdapter(R.layout.adapter_edit_item_with_select,mAllFixturesList)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler)
                .layoutManager  = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).adapter = mStandAutoFixtureAdapter
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).isNestedScrollingEnabled = false

        mStandAutoGroupAdapter = StandAutoGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).layoutManager  = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).adapter = mStandAutoGroupAdapter
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).isNestedScrollingEnabled = false

        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_fixture_check)
                .setOnCheckedChangeListener { _, isChecked ->
                    val checkFixtures = ArrayList<Int>()
                    // checkFixtures gets only the addresses set true in this pass; unchecking
                    // leaves it empty.
                    if(isChecked) {
                        // Only fixtures that FixtureDbUtils reports as online are selected.
                        // Offline fixtures keep their previous map value and are left out of the
                        // selection list.
                        checkFixtureMap.entries.forEach aForEach@{ aEntry ->
                            val aFixture: FixtureObject? =
                                    FixtureDbUtils.getFixture(aEntry.key)
                            if (aFixture != null && aFixture.isOnline) {
                                checkFixtureMap[aEntry.key] = true
                                checkFixtures.add(aEntry.key)
                            }
                        }
                    } else {
                        // Unchecking clears every fixture address, online or not.
                        checkFixtureMap.entries.forEach aForEach@{ aEntry ->
                                checkFixtureMap[aEntry.key] = false
                        }
                    }
                    mSelectFixtureAddrsList = checkFixtures
                    // Rebinding copies the new map values into the visible rows.
                    mStandAutoFixtureAdapter?.apply {
                        notifyDataSetChanged()
                    }
                }
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_group_check)
                .setOnCheckedChangeListener { _, isChecked ->
                    if(isChecked) {
                        // The adapter flags force every row's checkbox during binding. The map is
                        // set too, so the save reads the same state.
                        mStandAutoGroupAdapter?.setAllCheck(true)
                        mStandAutoGroupAdapter?.setAllCancelCheck(false)
                        checkGroupMap.entries.forEach { aEntry ->
                            checkGroupMap[aEntry.key] = true
                        }
                    } else {
                        // The flags are swapped for unselect-all, and every map entry becomes
                        // false.
                        mStandAutoGroupAdapter?.setAllCancelCheck(true)
                        mStandAutoGroupAdapter?.setAllCheck(false)
                        checkGroupMap.entries.forEach { aEntry ->
                            checkGroupMap[aEntry.key] = false
                        }
                        //全不选
                    }
                    mStandAutoGroupAdapter?.apply {
                        notifyDataSetChanged()
                    }
                }
        mStandAutoFixtureAdapter?.setOnItemClickListener(object : CustomBaseAdapter.OnItemClickListener<FixtureObject>{
            override fun onItemClick(
                view: View,
                item: FixtureObject?,
                position: Int
            ) {
                // Setting the row checkbox fires the listener attached during binding, which marks
                // this address in the map before the dialog opens.
                view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
                item?.apply {
                    // Type 2 opens RGBBaseControlDialog, 3 MotorizeAutoDialog, 1
                    // ColorTempControlDialog and any other type FixtureControlDialog. Each branch
                    // returns, so only one dialog opens.
                    if(type == 2) {
                        // A dialog already present under the same tag is dismissed first, so only
                        // one stays open.
                        val aFragment = childFragmentManager.findFragmentByTag("base_fixture_control_dialog")
                        var mRGBBaseControlDialog: RGBBaseControlDialog? = null
                        if(aFragment!=null) {
                            mRGBBaseControlDialog = aFragment as RGBBaseControlDialog
                            mRGBBaseControlDialog.dismissAllowingStateLoss()
                        }
                        mRGBBaseControlDialog = RGBBaseControlDialog.newInstance(addr, true
                        )
                        mRGBBaseControlDialog.show(childFragmentManager, "base_fixture_control_dialog")
                        return
                    }
                    if(type == 3) {
                        val aFragment = childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog")
                        var mMotorizeAutoDialog: MotorizeAutoDialog? = null
                        if(aFragment!=null) {
                            mMotorizeAutoDialog = aFragment as MotorizeAutoDialog
                            mMotorizeAutoDialog.dismissAllowingStateLoss()
                        }
                        mMotorizeAutoDialog = MotorizeAutoDialog.newInstance(addr)
                        mMotorizeAutoDialog.show(childFragmentManager, "motorize_fixture_track_dialog")
                        return
                    }
                    if(type == 1) {
                        val aFragment = childFragmentManager.findFragmentByTag(
                            ColorTempControlDialog::class.java.name)
                        var mColorTempControlDialog: ColorTempControlDialog? = null
                        if(aFragment!=null) {
                            mColorTempControlDialog = aFragment as ColorTempControlDialog
                            mColorTempControlDialog.dismissAllowingStateLoss()
                        }
                        mColorTempControlDialog = ColorTempControlDialog
                            .newInstance(addr, true)
                        mColorTempControlDialog.show(childFragmentManager, ColorTempControlDialog::class.java.name)
                        return
                    }
                    val aFragment = childFragmentManager.findFragmentByTag("base_fixture_control_dialog")
                    var aFragmentDialog: FixtureControlDialog? = null
                    if(aFragment!=null) {
                        aFragmentDialog = aFragment as FixtureControlDialog
                        aFragmentDialog.dismissAllowingStateLoss()
                    }
                    aFragmentDialog = FixtureControlDialog.newInstance(addr,true)
                    aFragmentDialog.show(childFragmentManager, "base_fixture_control_dialog")
                }
            }
        })
        mStandAutoGroupAdapter?.setOnItemClickListener(object : CustomBaseAdapter.OnItemClickListener<GroupObject>{
            override fun onItemClick(view: View, item: GroupObject?, position: Int) {
                // As with fixtures, checking the row box updates checkGroupMap through the bound
                // listener.
                view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
                item?.apply {
                    // Value 1 opens GroupColorTempControlDialog, 2 RGBGroupBaseDialog and 3
                    // MotorizeAutoGroupDialog; any other value falls through to
                    // GroupControlDialog.
                    when(GroupObjectUtils.getGroupCtrlType(this)) {
                        1 -> {
                            val aFragment = childFragmentManager.findFragmentByTag(
                                GroupColorTempControlDialog::class.java.name)
                            var mGroupColorTempControlDialog: GroupColorTempControlDialog? = null
                            if(aFragment!=null) {
                                mGroupColorTempControlDialog = aFragment as GroupColorTempControlDialog
                                mGroupColorTempControlDialog.dismissAllowingStateLoss()
                            }
                            mGroupColorTempControlDialog = GroupColorTempControlDialog
                                .newInstance(addr, true)
                            mGroupColorTempControlDialog.show(childFragmentManager,
                                GroupColorTempControlDialog::class.java.name)
                            return
                        }
                        2 -> {
                            val aFragment = childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name)
                            var aFragmentDialog: RGBGroupBaseDialog? = null
                            if(aFragment!=null) {
                                aFragmentDialog = aFragment as RGBGroupBaseDialog
                                aFragmentDialog?.dismissAllowingStateLoss()
                            }
                            aFragmentDialog = RGBGroupBaseDialog.newInstance(addr, true)
                            aFragmentDialog?.show(childFragmentManager, RGBGroupBaseDialog::class.java.name)
                            return
                        }
                        3 -> {
                            val aFragment = childFragmentManager.findFragmentByTag("motorize_group_track_dialog")
                            var mMotorizeAutoGroupDialog: MotorizeAutoGroupDialog? = null
                            if(aFragment!=null) {
                                mMotorizeAutoGroupDialog = aFragment as MotorizeAutoGroupDialog
                                mMotorizeAutoGroupDialog.dismissAllowingStateLoss()
                            }
                            mMotorizeAutoGroupDialog = MotorizeAutoGroupDialog.newInstance(addr)
                            mMotorizeAutoGroupDialog.show(childFragmentManager, "motorize_group_track_dialog")
                            return
                        }
                    }
                    val aFragment = childFragmentManager.findFragmentByTag("base_group_control_dialog")
                    var mGroupControlDialog: GroupControlDialog? = null
                    if(aFragment!=null) {
                        mGroupControlDialog = aFragment as GroupControlDialog
                        mGroupControlDialog.dismissAllowingStateLoss()
                    }
                    mGroupControlDialog = GroupControlDialog.newInstance(addr,true)
                    mGroupControlDialog.show(childFragmentManager, "base_group_control_dialog")
                }
            }
        })
        // Each arrow toggles its list: the first tap hides the list and shows the up arrow, the
        // next tap shows it again.
        requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow)
            .setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                isFixtureArrowUp = !isFixtureArrowUp
                if(isFixtureArrowUp) {
                    upArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),
                        requireView().findViewById(R.id.edit_auto_action_fixture_recycler))
                } else {
                    downArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),
                        requireView().findViewById(R.id.edit_auto_action_fixture_recycler))
                }
            }
        })
        requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow)
            .setOnClickListener(object : OnSingleClickListener(){
                override fun onSingleClick(view: View) {
                    isGroupArrowUp = !isGroupArrowUp
                    if(isGroupArrowUp) {
                        upArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),
                            requireView().findViewById(R.id.edit_auto_action_group_recycler))
                    } else {
                        downArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),
                            requireView().findViewById(R.id.edit_auto_action_group_recycler))
                    }
                }
            })
        initdata()
    }

    /**
     * Puts the down arrow at the end of the title and shows the list.
     */
    private fun downArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        var drawable1: Drawable = resources.getDrawable(android.R.drawable.arrow_down_float,null)
        drawable1.mutate()
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Puts the up arrow at the end of the title and hides the list.
     */
    private fun upArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        var drawable1: Drawable = resources.getDrawable(android.R.drawable.arrow_up_float,null)
        drawable1.mutate()
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable1, null)
        recyclerView.visibility = View.GONE
    }

    /**
     * Order matters: clear, fill both lists with every address unchecked, then mark the passed-in
     * shadows checked.
     */
    private fun initdata() {
        clearAllCollection()

        showAllFixturesList()
        showAllGroupsList()
        updateSelectItem()
    }

    /**
     * The selection lists are emptied in place, not dropped.
     */
    private fun clearAllCollection() {
        mAllFixturesList.clear()
        mAllGroupsList.clear()
        checkFixtureMap.clear()
        checkGroupMap.clear()
        mSelectFixtureAddrsList?.clear()
        mSelectGroupAddrsList?.clear()
    }

    private fun showAllGroupsList() {
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        mRealm?.apply {
            // Groups are listed as detached copies sorted by name, with address 255 excluded.
            copyFromRealm(where(GroupObject::class.java)
                .findAll().sort("name")).filter { it.addr != 255 }?.let {
                for (i in it.indices) {
                    mAllGroupsList.add(it[i])
                    checkGroupMap[it[i].addr] = false
                }
            }
        }
        mStandAutoGroupAdapter?.notifyDataSetChanged()
    }

    private fun showAllFixturesList() {
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        mRealm?.apply {
            // Only fixtures with type below 4 are listed, sorted by name.
            copyFromRealm(
                where(FixtureObject::class.java)
                    .lessThan("type", 4)
                    .findAll().sort("name")
            )?.let {
                for (i in it.indices) {
                    mAllFixturesList.add(it[i])
                    // Every listed address enters the map as unchecked.
                    checkFixtureMap[it[i].addr] = false
                }
            }
        }
        mStandAutoFixtureAdapter?.notifyDataSetChanged()
    }

    private fun initToolbar() {
        setHasOptionsMenu(true) //toolbar 添加Menu
        val aSubTitle: String? = mAutomationObject?.name
        // A title is set only when editing. Its text is the stored automation's name, which is
        // null if no row was found.
        if (mAutoAddr > 0) {
            setToolbarTitle(aSubTitle, true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                sendSelectDevices()
            }
        }
        return true
    }

    /**
     * Collects every address whose map value is true. HashMap iteration order is unspecified, so
     * the order of the sent lists is too. Fixture shadows come from AutoDbUtils, given the stored
     * automation; group shadows are built here. The event reaches AutoStandardFragment's
     * subscription, and the activity's back press then leaves this screen.
     */
    private fun sendSelectDevices() {
        val aCheckFixturesList = ArrayList<Int>()
        val aSetF = checkFixtureMap.entries
        for ((key, value) in aSetF) {
            if (value) {
                aCheckFixturesList.add(key)
            }
        }
        val aCheckGroupsList = ArrayList<Int>()
        val aSetG = checkGroupMap.entries
        for ((key, value) in aSetG) {
            if (value) {
                aCheckGroupsList.add(key)
            }
        }
        val aList = AutoDbUtils.getCheckFixtureStateListForStandard(mAutoAddr,aCheckFixturesList,mAutomationObject)

        val aList1 = getCheckGroupStateList(aCheckGroupsList)

        RxBus.post(AutoStandDevicesEvent(aList, aList1))

        mActivity?.apply {
            onBackPressed()
        }

    }

    /**
     * 获取被选中的group shadow
     */
    private fun getCheckGroupStateList(checkGroupsList: ArrayList<Int>): List<AutomationShadow> {
        // Builds one shadow per checked group address, skipping addresses with no GroupObject row.
        val aList = ArrayList<AutomationShadow>()
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        for (addr in checkGroupsList) {
            mRealm?.let {
                val oGroupObj = it.where(GroupObject::class.java)?.equalTo("addr", addr)?.findFirst()
                val aGroupObject = oGroupObj?.let { it1 -> mRealm?.copyFromRealm(it1) }
                aGroupObject?.apply {
                    val mNewAutoGroupState = AutomationShadow()
                    val aAutoGroupShadow = getGroupAutoShadow(aGroupObject)
                    val aGroupConfigState = OccuAutoShadowMapUtils.getConfigState(addr)
                    mNewAutoGroupState.autoAddr = mAutoAddr
                    mNewAutoGroupState.groupAddr = addr
                    mNewAutoGroupState.apply {
                        // The state comes from the first source found: the OccuAutoShadowMapUtils
                        // entry for this address, then the stored automation's shadow for this
                        // group, then the group's current values from GroupObjectUtils.
                        if (aGroupConfigState != null) {
                            status = aGroupConfigState.status
                            preset = aGroupConfigState.preset
                            // An off status zeroes the level. Example: status false with a stored
                            // level of 80 gives level 0.
                            level = if (status) aGroupConfigState.level else 0
                            mixColorTemp = aGroupConfigState.mixColorTemp
                            red = aGroupConfigState.red
                            green = aGroupConfigState.green
                            blue = aGroupConfigState.blue
                        } else if (aAutoGroupShadow != null) {
                            level = aAutoGroupShadow.level
                            status = aAutoGroupShadow.status
                            preset = aAutoGroupShadow.preset
                            mixColorTemp = aAutoGroupShadow.mixColorTemp
                            red = aAutoGroupShadow.red
                            green = aAutoGroupShadow.green
                            blue = aAutoGroupShadow.blue
                        } else {
                            // This branch leaves preset at its default. Red, green and blue come
                            // from the group's first fixture, or 0 when there is none.
                            level = GroupObjectUtils.getGroupAvgLevel(aGroupObject)
                            status = GroupObjectUtils.getGroupStatus(aGroupObject)
                            mixColorTemp = GroupObjectUtils.getGroupColorTemp(aGroupObject)
                            red = GroupObjectUtils.getGroupFirstFixObj(aGroupObject)?.red ?: 0
                            green = GroupObjectUtils.getGroupFirstFixObj(aGroupObject)?.green
                                ?: 0
                            blue = GroupObjectUtils.getGroupFirstFixObj(aGroupObject)?.blue ?: 0
                        }
                    }
                    aList.add(mNewAutoGroupState)
                }
            }
        }
        return aList
    }

    /**
     * 根据group addr 获取AutomationShadow
     */
    private fun getGroupAutoShadow(aGroupObjcet: GroupObject): AutomationShadow? {
        // Matches saved shadows by unionKey "<automation addr>_<group addr>"; example: automation
        // 12 and group 3 give "12_3". If several match, the last one wins. Returns null when no
        // automation was loaded or it has no groups.
        var aShadow: AutomationShadow? = null
        if (mAutomationObject != null && !mAutomationObject!!.group.isEmpty()) {
            val aRealmList = mAutomationObject!!.group
            for (aData in aRealmList) {
                if (aData != null && aData.unionKey == String.format(
                        Locale.getDefault(), "%d_%d",
                        mAutomationObject!!.addr, aGroupObjcet.addr
                    )
                ) {
                    aShadow = aData
                }
            }
        }
        return aShadow
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is AutomationActivity) {
            mActivity = context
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
    override fun onDestroy() {
        super.onDestroy()
        // The Realm is closed after the lists are emptied; every row they held was a detached
        // copy.
        clearAllCollection()
        mRealm?.close()
        mRealm = null
        mSelectFixtureAddrsList = null
        mSelectGroupAddrsList = null
    }

    companion object {

        /**
         * These keys are the ones onCreate reads. An empty string is passed when there is no list.
         */
        @JvmStatic
        fun newInstance(autoAddr: Int, newFixtures: String, newGroups: String):StandardDevicesFragment {
            val args = Bundle()
            args.putInt("auto_addr", autoAddr)
            args.putString("fixtureList", newFixtures)
            args.putString("groupList", newGroups)
            val fragment = StandardDevicesFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Besides checkGroupMap, two flags set by the select-all box force every bound row checked or
     * unchecked until a single row is toggled.
     */
    inner class StandAutoGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) : CustomBaseAdapter<GroupObject, StandAutoGroupAdapter.EditAutoGroupHolder>(layoutId, list) {
        private var isAllCheck = false
        private var isAllCanCellCheck = false
        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(groupholder: EditAutoGroupHolder, groupObject: GroupObject?) {
            if (groupObject != null) {
                // Without a bgName, a background is picked from mArrayBgs by position modulo its
                // size; example: with 5 entries, position 7 uses index 2. With a bgName,
                // getIdentifier returns 0 when no drawable has that name, and setting 0 removes
                // the background.
                if(groupObject.bgName.isNullOrEmpty()) {
                    val bgRes = mArrayBgs[groupholder.adapterPosition%mArrayBgs.size]
                    groupholder.edit_auto_item_bg.setBackgroundResource(bgRes)
                } else {
                    val bgRes: Int = groupholder.itemView.context.resources
                            .getIdentifier(groupObject.bgName, "drawable",
                                    groupholder.itemView.context.packageName)
                    groupholder.edit_auto_item_bg.setBackgroundResource(bgRes)
                }

                // Rows are bound as checked from checkGroupMap, which every toggle writes.
                var isCheck: Boolean = checkGroupMap[groupObject.addr] ?: false
                // The checkbox is set before the new listener is attached, so only a listener left
                // from this holder's earlier binding can fire here.
                groupholder.checkBox.isChecked = isCheck
                if(isCheck) groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                else groupholder.itemView.setBackgroundResource(0)

                groupholder.tvName.text = groupObject.name
                groupholder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    checkGroupMap[mAllGroupsList[groupholder.adapterPosition].addr] = isChecked
                    // Unchecking one row ends forced select-all, and checking one ends forced
                    // unselect-all, so later bindings follow the map again.
                    if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                    if(isChecked) {
                        groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                    } else {
                        groupholder.itemView.setBackgroundResource(0)
                    }
                }
                // These forced states go through the listener just attached, so checkGroupMap
                // follows them too.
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
            isAllCheck = allCheck
        }

        fun setAllCancelCheck(allCancelCheck: Boolean) {
            isAllCanCellCheck = allCancelCheck
        }

        inner class EditAutoGroupHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg : ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }
    }
    /**
     * Fixture rows read and write checkFixtureMap. Select-all works through the map alone, with no
     * adapter flags.
     */
    inner class StandAutoFixtureAdapter(layoutId: Int, list: ArrayList<FixtureObject>) : CustomBaseAdapter<FixtureObject, StandAutoFixtureAdapter.EditAutoFixtureHolder>(layoutId, list) {
        override fun onCreateCustomViewHolder(view: View): EditAutoFixtureHolder {
            return EditAutoFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(fixtureHolder: EditAutoFixtureHolder, fixtureObject: FixtureObject) {
            if(fixtureObject.bgName.isNullOrEmpty()) {
                val bgRes = mArrayBgs[fixtureHolder.adapterPosition%mArrayBgs.size]
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(bgRes)
            } else {
                val bgRes: Int = fixtureHolder.itemView.context.resources
                        .getIdentifier(fixtureObject.bgName, "drawable",
                                fixtureHolder.itemView.context.packageName)
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(bgRes)
            }

            // Rows with no map entry show unchecked.
            var isCheck: Boolean = checkFixtureMap[fixtureObject.addr] ?: false

            fixtureHolder.checkBox.isChecked = isCheck
            if(isCheck) fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            else fixtureHolder.itemView.setBackgroundResource(0)

            fixtureHolder.tvName.text = fixtureObject.name
            // The listener looks the address up by adapterPosition in mAllFixturesList rather than
            // capturing fixtureObject.
            fixtureHolder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                checkFixtureMap[mAllFixturesList[fixtureHolder.adapterPosition].addr] = isChecked
                if(isChecked) {
                    fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    fixtureHolder.itemView.setBackgroundResource(0)
                }
            }
            // Offline rows hide the checkbox and disable the row view. The select-all box also
            // skips them when checking.
            if(!fixtureObject.isOnline) {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.VISIBLE
                fixtureHolder.tv_offline_text.visibility = View.VISIBLE
                fixtureHolder.checkBox.visibility = View.GONE
                fixtureHolder.itemView.isEnabled = false
            } else {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.GONE
                fixtureHolder.tv_offline_text.visibility = View.GONE
                fixtureHolder.checkBox.visibility = View.VISIBLE
                fixtureHolder.itemView.isEnabled = true
            }
        }

        inner class EditAutoFixtureHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg : ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text : TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select : ConstraintLayout = itemView.findViewById(R.id.ll_offline_layout_with_select)
        }
    }
}
