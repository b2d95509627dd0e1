/*
 * Lets the user pick which fixtures and groups a standard automation controls, and with what
 * state. onCreate parses the incoming JSON shadows. initdata then loads all fixtures below type 4
 * and all groups from Realm, marks every address false in checkFixtureMap and checkGroupMap, and
 * marks the incoming selections true. The two adapters render and edit those maps, and tapping a
 * row also ticks it and opens a control dialog chosen by type. On save, the checked addresses
 * become AutomationShadow lists, which are posted as an AutoStandDevicesEvent before the screen
 * goes back.
 */
package com.zentetec.lightcn.strut.fragment.automations.standard.devices

import android.content.Context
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
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.lightcn.strut.fragment.automations.standard.AutoStandDevicesEvent
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.ColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.colorTempControl.GroupColorTempControlDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.fixture.RGBBaseControlDialog
import com.zentetec.lightcn.strut.fragment.control.rgbControl.group.RGBGroupBaseDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm

import java.util.Locale

private const val ARG_FIXTURE_LIST = "fixtureList"
private const val ARG_GROUP_LIST = "groupList"
private const val KEY_AUTO_ADDR = "auto_addr"
const val TAG_AUTOMATION_STANDARD_DEVICES = "StandardDevicesFragment"

class StandardDevicesFragment : BaseFragment() {
    private var mActivity: AutomationActivity? = null
    private var mRealm: Realm? = null
    /**
     * getInt returns 0 when the key is absent, and a new automation arrives as -1. Only values
     * above 0 load a stored row.
     */
    private var mAutoAddr = -1
    /**
     * Detached copy that supplies the toolbar title, the fixture states built by AutoDbUtils and
     * the group fallback in getGroupAutoShadow.
     */
    private var mAutomationObject: AutomationObject? = null
    /**
     * False means the list is shown with the down arrow. Each tap on the header flips it.
     */
    private var isFixtureArrowUp = false
    private var isGroupArrowUp = false
    /**
     * Shadows received in the arguments. They are used only to pre-select rows in
     * updateSelectItem.
     */
    private val fixture = ArrayList<AutomationShadow>()
    private val group = ArrayList<AutomationShadow>()
    private val mAllFixturesList = ArrayList<FixtureObject>()
    private val mAllGroupsList = ArrayList<GroupObject>()
    /**
     * Maps each listed fixture address to its checked state. sendSelectDevices reads this map, not
     * the check boxes. Row listeners write single entries, and the select-all box rewrites it in
     * bulk.
     */
    private val checkFixtureMap = HashMap<Int, Boolean>()
    private val checkGroupMap = HashMap<Int, Boolean>()
    private var mSelectFixtureAddrsList: ArrayList<Int>? = null
    private var mSelectGroupAddrsList: ArrayList<Int>? = null
    private var mStandAutoFixtureAdapter: StandAutoFixtureAdapter? = null
    private var mStandAutoGroupAdapter: StandAutoGroupAdapter? = null
    /**
     * Background drawables cycled through for rows that have no bgName of their own.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    /**
     * Parses a JSON array string element by element into AutomationShadow objects. An empty array
     * gives an empty list. It is only called with non-empty strings, and malformed JSON makes Gson
     * throw.
     */
    private fun getListJson(jsonStr: String): ArrayList<AutomationShadow> {
        val list = ArrayList<AutomationShadow>()
        val array = Gson().fromJson<JsonArray>(jsonStr, JsonArray::class.java)
        val size = array.size()
        if (size > 0) {
            for (i in 0 until size) {
                list.add(Gson().fromJson(array[i], AutomationShadow::class.java))
            }
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // These keys must match the ones written by newInstance.
            mAutoAddr = args.getInt("auto_addr")
            val newFixtures = args.getString("fixtureList")
            val newGroups = args.getString("groupList")
            // Parsing does not use Realm, so it can run before Realm is opened.
            initFixtureGroupData(newFixtures, newGroups)
            mRealm = Realm.getDefaultInstance()
            if (mAutoAddr > 0 && mRealm != null) {
                // copyFromRealm detaches the automation, so it stays readable after mRealm is
                // closed in onDestroy.
                mAutomationObject = mRealm?.where(AutomationObject::class.java)?.equalTo("addr", mAutoAddr)?.findFirst()?.let { mRealm?.copyFromRealm(it) }
            }
        }
    }

    private fun initFixtureGroupData(newFixtures: String?, newGroups: String?) {
        // An empty or null string means there is nothing to pre-select, and the list is left as it
        // is.
        if (newFixtures != null && newFixtures.isNotEmpty()) {
            fixture.clear()
            val fixtures = newFixtures.let { getListJson(it) }
            fixture.addAll(fixtures)
        }
        if (newGroups != null && newGroups.isNotEmpty()) {
            group.clear()
            val groups = newGroups.let { getListJson(it) }
            group.addAll(groups)
        }
    }

    /**
     * Must run after showAllFixturesList and showAllGroupsList, which set every address to false.
     * Running it earlier would let them wipe the pre-selection. For example, incoming fixtures 4
     * and 9 set checkFixtureMap[4] and checkFixtureMap[9] to true and the list to [4, 9]. Fixture
     * address 0 and group addresses of 0 or below are skipped.
     */
    private fun updateSelectItem() {
        if (fixture.isNotEmpty()) {
            val list = ArrayList<Int>()
            for (shapDow in fixture) {
                if (shapDow.fixtureAddr != 0) {
                    checkFixtureMap[shapDow.fixtureAddr] = true
                    list.add(shapDow.fixtureAddr)
                }
            }
            mSelectFixtureAddrsList = list
            mStandAutoFixtureAdapter?.notifyDataSetChanged()
        }
        if (group.isNotEmpty()) {
            val list = ArrayList<Int>()
            for (shapeDow in group) {
                if (shapeDow.groupAddr > 0) {
                    checkGroupMap[shapeDow.groupAddr] = true
                    list.add(shapeDow.groupAddr)
                }
            }
            mSelectGroupAddrsList = list
            mStandAutoGroupAdapter?.notifyDataSetChanged()
        }
    }

    override fun getLayoutId() = R.layout.fragment_auto_devices

    override fun initViews() {
        initToolbar()

        // The adapters share the backing lists that the showAll methods fill later, and those
        // methods refresh them. Nested scrolling is turned off so the lists move with their
        // scrolling parent.
        mStandAutoFixtureAdapter = StandAutoFixtureAdapter(R.layout.adapter_edit_item_with_select, mAllFixturesList)
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).adapter = mStandAutoFixtureAdapter
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).isNestedScrollingEnabled = false

        mStandAutoGroupAdapter = StandAutoGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).adapter = mStandAutoGroupAdapter
        view!!.findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).isNestedScrollingEnabled = false

        //fixture
        view!!.findViewById<CheckBox>(R.id.edit_auto_action_all_fixture_check).setOnCheckedChangeListener { buttonView, isChecked ->
            val list = ArrayList<Int>()
            // Select-all ticks only fixtures that FixtureDbUtils finds and reports as online.
            // Offline or missing ones keep their current value. Unchecking sets every entry to
            // false.
            if (isChecked) {
                for ((key) in checkFixtureMap) {
                    val fixObj = FixtureDbUtils.getFixture(key)
                    if (fixObj != null) if (fixObj.isOnline) {
                        checkFixtureMap[key] = true
                        list.add(key)
                    }
                }
            } else {
                for ((key) in checkFixtureMap) {
                    checkFixtureMap[key] = false
                }
            }
            // mSelectFixtureAddrsList is rebuilt here to match the map. On uncheck it ends up empty.
            mSelectFixtureAddrsList = list
            // The rebind pulls the new map values into the visible rows. Bind detaches each row's
            // listener before setting the box, so this does not feed back into the map.
            mStandAutoFixtureAdapter?.notifyDataSetChanged()
        }
        //group
        view!!.findViewById<CheckBox>(R.id.edit_auto_action_all_group_check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                //全选group
                mStandAutoGroupAdapter?.setAllCheck(true)
                // Sets the force-check flag and clears the force-uncheck flag before the rebind at
                // the end of this listener reads them.
                mStandAutoGroupAdapter?.setAllCancelCheck(false)

                // Writing the map directly means rows that are not bound still count when saving.
                for ((key) in checkGroupMap) {
                    checkGroupMap[key] = true
                }
            } else {
                //取消全选group
                mStandAutoGroupAdapter?.setAllCancelCheck(true)
                mStandAutoGroupAdapter?.setAllCheck(false)

                for ((key) in checkGroupMap) {
                    checkGroupMap[key] = false
                }
            }
            mStandAutoGroupAdapter?.notifyDataSetChanged()
        }
        // Ticking the box here fires the row listener set in bind, so the map is updated before
        // the dialog opens. The dialog follows the fixture type: 2 RGBBaseControlDialog, 3
        // MotorizeAutoDialog, 1 ColorTempControlDialog, anything else FixtureControlDialog. Any
        // dialog already shown under the same tag is dismissed first, so at most one stays open
        // per tag.
        mStandAutoFixtureAdapter?.setOnItemClickListener { itemholder, aFixtureObjcet, position ->

            itemholder.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true

            if (aFixtureObjcet.type == 2) {
                val rGBBaseControlDialog = childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as RGBBaseControlDialog?
                rGBBaseControlDialog?.dismissAllowingStateLoss()
                RGBBaseControlDialog.newInstance(aFixtureObjcet.addr, true)
                        .show(childFragmentManager, "base_fixture_control_dialog")
            } else if (aFixtureObjcet.type == 3) {
                val motorizeAutoDialog = childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog") as MotorizeAutoDialog?
                motorizeAutoDialog?.dismissAllowingStateLoss()
                MotorizeAutoDialog.newInstance(aFixtureObjcet.addr)
                        .show(childFragmentManager, "motorize_fixture_track_dialog")
            } else if (aFixtureObjcet.type == 1) {
                val colorTempControlDialog = childFragmentManager.findFragmentByTag(ColorTempControlDialog::class.java.name) as ColorTempControlDialog?
                colorTempControlDialog?.dismissAllowingStateLoss()
                ColorTempControlDialog.newInstance(aFixtureObjcet.addr, true).show(childFragmentManager, ColorTempControlDialog::class.java.name)
            } else {
                //other control dialog
                val otherControl = childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as FixtureControlDialog?
                otherControl?.dismissAllowingStateLoss()
                FixtureControlDialog.newInstance(aFixtureObjcet.addr, true)
                        .show(childFragmentManager, "base_fixture_control_dialog")
            }
        }
        // Follows the fixture pattern, but the dialog depends on
        // GroupObjectUtils.getGroupCtrlType: 1 GroupColorTempControlDialog, 2 RGBGroupBaseDialog,
        // 3 MotorizeAutoGroupDialog, anything else GroupControlDialog.
        mStandAutoGroupAdapter?.setOnItemClickListener { itemholder, groupObjcet, position ->
            itemholder.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            val groupCtrlType = GroupObjectUtils.getGroupCtrlType(groupObjcet)
            when (groupCtrlType) {
                1 -> {
                    val colorTempControlDialog = childFragmentManager.findFragmentByTag(GroupColorTempControlDialog::class.java.name) as GroupColorTempControlDialog?
                    colorTempControlDialog?.dismissAllowingStateLoss()
                    GroupColorTempControlDialog.newInstance(groupObjcet.addr, true).show(childFragmentManager, GroupColorTempControlDialog::class.java.name)
                }
                2 -> {
                    val gRGBBaseControlDialog = childFragmentManager.findFragmentByTag(RGBGroupBaseDialog::class.java.name) as RGBGroupBaseDialog?
                    gRGBBaseControlDialog?.dismissAllowingStateLoss()
                    RGBGroupBaseDialog.newInstance(groupObjcet.addr, true).show(childFragmentManager, RGBGroupBaseDialog::class.java.name)
                }
                3 -> run {
                    val groupMotorizeAutoDialog = childFragmentManager.findFragmentByTag("motorize_group_track_dialog") as MotorizeAutoGroupDialog?
                    groupMotorizeAutoDialog?.dismissAllowingStateLoss()
                    MotorizeAutoGroupDialog.newInstance(groupObjcet.addr)
                            .show(childFragmentManager, "motorize_group_track_dialog")
                }
                else -> {
                    //other control dialog
                    val otherControl = childFragmentManager.findFragmentByTag("base_group_control_dialog") as GroupControlDialog?
                    otherControl?.dismissAllowingStateLoss()
                    GroupControlDialog.newInstance(groupObjcet.addr, true)
                            .show(childFragmentManager, "base_group_control_dialog")
                }
            }
        }

        // The flag flips before it is read, so starting from false the first tap hides the list
        // and shows the up arrow, and the next tap shows the list again.
        view!!.findViewById<TextView>(R.id.edit_auto_action_fixture_arrow).setOnClickListener(
                object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        isFixtureArrowUp = !isFixtureArrowUp
                        if (isFixtureArrowUp) {
                            upArrowUI(view!!.findViewById<TextView>(R.id.edit_auto_action_fixture_arrow), view!!.findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler))
                        } else {
                            downArrowUI(view!!.findViewById<TextView>(R.id.edit_auto_action_fixture_arrow), view!!.findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler))
                        }
                    }
                })
        view!!.findViewById<TextView>(R.id.edit_auto_action_group_arrow).setOnClickListener(
                object : OnSingleClickListener() {
                    override fun onSingleClick(v: View) {
                        isGroupArrowUp = !isGroupArrowUp
                        if (isGroupArrowUp) {
                            upArrowUI(view!!.findViewById<TextView>(R.id.edit_auto_action_group_arrow), view!!.findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler))
                        } else {
                            downArrowUI(view!!.findViewById<TextView>(R.id.edit_auto_action_group_arrow), view!!.findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler))
                        }
                    }
                })
        initdata()
    }

    /**
     * Mutating gives this drawable its own state, so changes made to it stay out of the shared
     * system copy. The down arrow goes with a visible list.
     */
    private fun downArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(android.R.drawable.arrow_down_float, null)
        drawable.mutate()
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * The up arrow goes with a hidden list.
     */
    private fun upArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(android.R.drawable.arrow_up_float, null)
        drawable.mutate()
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        recyclerView.visibility = View.GONE
    }

    /**
     * Order matters. The collections are cleared, the lists and maps are refilled with everything
     * unchecked, and only then are the incoming selections applied.
     */
    private fun initdata() {
        clearAllCollection()
        showAllFixturesList()
        showAllGroupsList()

        updateSelectItem()
    }

    /**
     * 清空集合
     */
    private fun clearAllCollection() {
        mAllFixturesList.clear()
        mAllGroupsList.clear()
        checkFixtureMap.clear()
        checkGroupMap.clear()
        mSelectFixtureAddrsList?.clear()
        mSelectGroupAddrsList?.clear()
    }

    /**
     * Loads every group as a detached copy sorted by name and enters each address in checkGroupMap
     * as false.
     */
    private fun showAllGroupsList() {
        if (mRealm == null)
            mRealm = Realm.getDefaultInstance()
        val results = mRealm?.where(GroupObject::class.java)?.findAll()?.sort("name")
        if (results != null) {
            val items = mRealm?.copyFromRealm(results)

            if (items != null) {

                for (i in items.indices) {
                    mAllGroupsList.add(items[i])
                    checkGroupMap[items[i].addr] = false
                }
            }
        }
        mStandAutoGroupAdapter?.notifyDataSetChanged()
    }

    private fun showAllFixturesList() {
        if (mRealm == null)
            mRealm = Realm.getDefaultInstance()
        // Only fixtures with a type below 4 are listed, so no fixture of type 4 or above can be
        // selected here.
        val results = mRealm?.where(FixtureObject::class.java)?.lessThan("type", 4)?.findAll()?.sort("name")
        if (results != null) {
            val items = mRealm?.copyFromRealm(results)
            if (items != null) {

                for (i in items.indices) {
                    mAllFixturesList.add(items[i])
                    checkFixtureMap[items[i].addr] = false
                }
            }
        }
        mStandAutoFixtureAdapter?.notifyDataSetChanged()
    }

    /**
     * Only edit mode sets a title from the automation's name. In create mode setToolbarTitle is
     * not called here.
     */
    private fun initToolbar() {
        setHasOptionsMenu(true)
        val title = mAutomationObject?.name
        if (mAutoAddr > 0) setToolbarTitle(title, true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save)
            sendSelectDevices()
        return true
    }

    /**
     * Reads selections from the maps, not the views. HashMap iteration has no defined order, so
     * the address lists are not sorted by name. Fixture states come from AutoDbUtils and group
     * states from getCheckGroupStateList. Both go out in one AutoStandDevicesEvent, which
     * AutoStandardFragment receives and turns into its device count. The screen then goes back.
     */
    private fun sendSelectDevices() {
        val fixtureList = ArrayList<Int>()
        for ((key, value) in checkFixtureMap) {
            if (value) {
                fixtureList.add(key)
            }
        }
        val groupList = ArrayList<Int>()
        for ((key, value) in checkGroupMap) {
            if (value) {
                groupList.add(key)
            }
        }

        val fixtures = AutoDbUtils.getCheckFixtureStateListForStandard(mAutoAddr, fixtureList, mAutomationObject)
        val gropus = getCheckGroupStateList(groupList)
        RxBus.post(AutoStandDevicesEvent(fixtures, gropus))
        mActivity?.onBackPressed()
    }

    /**
     * 添加选中的Group
     */
    private fun getCheckGroupStateList(checkGroupsList: ArrayList<Int>): List<AutomationShadow> {
        // Builds one shadow per selected group and skips any address with no GroupObject in Realm.
        // Each state comes from the first source that has one: the OccuAutoShadowMapUtils entry
        // for that address, then the stored automation's shadow for the group, then values
        // computed from the group itself.
        val showShapDows = ArrayList<AutomationShadow>()
        if (mRealm == null)
            mRealm = Realm.getDefaultInstance()
        for (integer in checkGroupsList) {
            val groupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr", integer)?.findFirst()?.let { mRealm?.copyFromRealm(it) }
                    ?: continue
            val aInto = AutomationShadow()
            val aAutomationShadow = getGroupAutoShadow(groupObject)
            //先从occu上获取
            val shadow = OccuAutoShadowMapUtils.getConfigState(integer)
            // Both addresses come from this screen whatever the state source, so a copied state
            // never keeps another automation's address.
            aInto.autoAddr = mAutoAddr
            aInto.groupAddr = groupObject.addr
            if (shadow != null) {
                aInto.setStatus(shadow.isStatus)
                aInto.preset = shadow.preset

                // In this branch an off shadow is saved with level 0. For example, status false
                // with level 80 becomes level 0. The other two branches copy the level as it is.
                if (shadow.isStatus) {
                    aInto.level = shadow.level
                } else {
                    aInto.level = 0
                }

                aInto.mixColorTemp = shadow.mixColorTemp
                aInto.red = shadow.red
                aInto.green = shadow.green
                aInto.blue = shadow.blue
            } else {
                if (aAutomationShadow != null) {
                    aInto.level = aAutomationShadow.level
                    aInto.setStatus(aAutomationShadow.isStatus)
                    aInto.preset = aAutomationShadow.preset
                    aInto.mixColorTemp = aAutomationShadow.mixColorTemp
                    aInto.red = aAutomationShadow.red
                    aInto.green = aAutomationShadow.green
                    aInto.blue = aAutomationShadow.blue
                } else {
                    // With no earlier state, the level is the group's average and the colors come
                    // from its first fixture. Each color is 0 when there is no such fixture.
                    aInto.level = GroupObjectUtils.getGroupAvgLevel(groupObject)
                    aInto.setStatus(GroupObjectUtils.getGroupStatus(groupObject))
                    aInto.mixColorTemp = GroupObjectUtils.getGroupColorTemp(groupObject)
                    aInto.red = GroupObjectUtils.getGroupFirstFixObj(groupObject)?.red ?: 0
                    aInto.green = GroupObjectUtils.getGroupFirstFixObj(groupObject)?.green ?: 0
                    aInto.blue = GroupObjectUtils.getGroupFirstFixObj(groupObject)?.blue ?: 0
                }
            }
            showShapDows.add(aInto)
        }
        return showShapDows
    }

    /**
     * Finds the stored automation's shadow for a group by matching unionKey against "<automation
     * addr>_<group addr>". For example, automation 5 and group 12 give "5_12". The whole list is
     * scanned and the last match wins. Returns null in create mode or when nothing matches.
     */
    private fun getGroupAutoShadow(aGroupObjcet: GroupObject): AutomationShadow? {
        var aShapDow: AutomationShadow? = null
        if (mAutomationObject != null) {
            val list = mAutomationObject?.group
            if (list != null && list.isNotEmpty()) {
                for (shapDow in list) {
                    // Null entries in the stored list are skipped.
                    if (shapDow == null) continue
                    val unionKey = shapDow.unionKey
                    val aKey = String.format(Locale.getDefault(), "%d_%d", mAutomationObject?.addr, aGroupObjcet.addr)
                    if (unionKey == aKey) {
                        aShapDow = shapDow
                    }
                }
            }
        }

        return aShapDow
    }

    override fun lazyFetchData() {

    }

    /**
     * mActivity stays null when the host is another activity. Saving then still posts the event
     * but does not go back.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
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
        // Closing Realm leaves the list contents readable because they are detached copies, but
        // the lists are cleared anyway.
        clearAllCollection()
        mRealm?.close()
        mRealm = null
        mSelectFixtureAddrsList = null
        mSelectGroupAddrsList = null
    }


    companion object {

        /**
         * Empty strings mean there is nothing to pre-select. AutoStandardFragment passes them when
         * it has no shadows.
         */
        @JvmStatic
        fun newInstance(autoAddr: Int, newFixtures: String, newGroups: String): StandardDevicesFragment {
            val editDevicesFragment = StandardDevicesFragment()
            val args = Bundle()
            args.putInt("auto_addr", autoAddr)
            args.putString("fixtureList", newFixtures)
            args.putString("groupList", newGroups)
            editDevicesFragment.arguments = args
            return editDevicesFragment
        }
    }

    /**
     * Binds one fixture per row and keeps each check box in step with checkFixtureMap.
     */
    inner class StandAutoFixtureAdapter(layoutId: Int, list: ArrayList<FixtureObject>) :
            CustomBaseAdapter<FixtureObject, StandAutoFixtureAdapter.EditAutoFixtureHolder>(layoutId, list) {

        override fun onCreateCustomViewHolder(view: View) = EditAutoFixtureHolder(view)

        override fun onBindCustomViewHolder(fixtureHolder: EditAutoFixtureHolder, fixtureObject: FixtureObject) {
            val bgName = fixtureObject.bgName
            if (bgName.isNullOrEmpty()) {
                // Rows without their own background cycle through mArrayBgs by position. For
                // example, with 4 backgrounds, row 6 gets index 2.
                val index = fixtureHolder.adapterPosition % mArrayBgs.size
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[index])
            } else {
                // getIdentifier returns 0 for an unknown name, and setBackgroundResource(0)
                // removes the background.
                val bgRes = fixtureHolder.itemView.context.resources.getIdentifier(fixtureObject.bgName, "drawable", fixtureHolder.itemView.context.packageName)
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(bgRes)
            }

            // The row's tick comes from checkFixtureMap. Holders are reused, so any listener left
            // from an earlier bind is removed before this assignment.
            fixtureHolder.checkBox.setOnCheckedChangeListener(null)
            fixtureHolder.checkBox.isChecked = checkFixtureMap[fixtureObject.addr] ?: false
            if (fixtureHolder.checkBox.isChecked) {
                fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                fixtureHolder.itemView.setBackgroundResource(0)
            }
            fixtureHolder.tvName.text = fixtureObject.name
            // The listener finds the fixture from the holder's position at click time rather than
            // from the captured object, then updates the map and the row highlight together.
            fixtureHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val itemData = mAllFixturesList[fixtureHolder.adapterPosition]
                checkFixtureMap[itemData.addr] = isChecked
                fixtureHolder.itemView.setBackgroundResource(if (isChecked) R.drawable.edit_item_select_bg else 0)
            }

            // Offline rows hide the check box and are disabled. Their map entry is left as it is.
            if (!fixtureObject.isOnline) {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.VISIBLE
                fixtureHolder.tv_offline_text.visibility = View.VISIBLE
                fixtureHolder.checkBox.visibility = View.GONE
                fixtureHolder.itemView.isEnabled = false// 初始化禁止使用
            } else {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.GONE
                fixtureHolder.tv_offline_text.visibility = View.GONE
                fixtureHolder.checkBox.visibility = View.VISIBLE
                fixtureHolder.itemView.isEnabled = true
            }

        }

        /**
         * Looks up the row's views once when the holder is created.
         */
        inner class EditAutoFixtureHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView
            val checkBox: CheckBox
            val edit_auto_item_bg: ConstraintLayout

            val tv_offline_text: TextView
            val ll_offline_layout_with_select: ConstraintLayout

            init {
                this.tvName = itemView.findViewById(R.id.tv_edit_item_with_select_name)
                this.checkBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
                this.edit_auto_item_bg = itemView.findViewById(R.id.edit_item_with_select_bg)
                this.tv_offline_text = itemView.findViewById(R.id.tv_offline_text)
                this.ll_offline_layout_with_select = itemView.findViewById(R.id.ll_offline_layout_with_select)
            }
        }
    }


    /**
     * Binds one group per row like the fixture adapter. It also holds two select-all flags set
     * from the group check box.
     */
    inner class StandAutoGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) :
            CustomBaseAdapter<GroupObject, StandAutoGroupAdapter.EditAutoGroupHolder>(layoutId, list) {

        /**
         * Set through setAllCheck and read at the end of each bind, where it forces the row
         * checked.
         */
        private var isAllCheck = false
        /**
         * Counterpart of isAllCheck: read at the end of each bind, where it forces the row
         * unchecked.
         */
        private var isAllCanCellCheck = false

        override fun onCreateCustomViewHolder(view: View) = EditAutoGroupHolder(view)

        override fun onBindCustomViewHolder(groupholder: EditAutoGroupHolder, groupObject: GroupObject?) {
            // A null group skips the whole bind, and the recycled holder keeps its previous
            // content.
            if (groupObject != null) {
                if (groupObject.bgName.isNullOrEmpty()) {
                    val index = groupholder.adapterPosition % mArrayBgs.size
                    groupholder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[index])
                } else {
                    val bgRes = groupholder.itemView.context.resources.getIdentifier(groupObject.bgName, "drawable", groupholder.itemView.context.packageName)
                    groupholder.edit_auto_item_bg.setBackgroundResource(bgRes)
                }

                groupholder.checkBox.setOnCheckedChangeListener(null)
                groupholder.checkBox.isChecked = checkGroupMap[groupObject.addr] ?: false
                if (groupholder.checkBox.isChecked) {
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    groupholder.itemView.setBackgroundResource(0)
                }
                groupholder.tvName.text = groupObject.name
                // Any change through this listener clears both select-all flags, including a
                // change made by bind itself when it forces a row's state.
                groupholder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    val item = mAllGroupsList[groupholder.adapterPosition]
                    checkGroupMap[item.addr] = isChecked
                    isAllCheck = false
                    isAllCanCellCheck = false
                    groupholder.itemView.setBackgroundResource(if (isChecked) R.drawable.edit_item_select_bg else 0)
                }
                // These flags are applied after the per-row state and the listener, so they
                // override both. Setting isChecked here also fires the listener and writes
                // checkGroupMap. The flags stay set until a row is toggled or the other branch of
                // the group check box runs.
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

        /**
         * Only stores the flag. The caller must trigger a rebind for the rows to change.
         */
        fun setAllCheck(allCheck: Boolean) {
            isAllCheck = allCheck
        }

        fun setAllCancelCheck(allCancelCheck: Boolean) {
            isAllCanCellCheck = allCancelCheck
        }

        inner class EditAutoGroupHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView
            val checkBox: CheckBox
            val edit_auto_item_bg: ConstraintLayout

            init {
                this.tvName = itemView.findViewById(R.id.tv_edit_item_with_select_name)
                this.checkBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
                this.edit_auto_item_bg = itemView.findViewById(R.id.edit_item_with_select_bg)
            }
        }
    }


}
