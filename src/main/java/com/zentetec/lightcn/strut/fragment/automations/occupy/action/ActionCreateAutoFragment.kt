/*
 * Lets the user pick which fixtures and groups an automation action should drive, then sends those
 * choices back as automation state records. Both lists are read once from the default Realm,
 * sorted by name, copied out of Realm, and shown in two collapsible RecyclerViews backed by inner
 * adapters. Checkbox state for each row is kept in checkFixtureMap and checkGroupMap, keyed by
 * device address. The adapters, the "select all" boxes and the item-click handlers all write to
 * these maps. On save, the addresses still marked true are turned into AutomationShadow lists,
 * posted on RxBus as an AutoStandDevicesEvent, and the host activity is sent back.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.action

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

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.lightcn.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.lightcn.strut.fragment.automations.standard.AutoStandDevicesEvent
import com.zentetec.lightcn.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.lightcn.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm

/**
 * A row click opens a control dialog for that device and also checks its box. Save reads only the
 * two check maps, so any path that changes a selection must update them.
 */
class ActionCreateAutoFragment : BaseFragment() {

    /**
     * True while the fixture list is collapsed. It starts false with the list shown, so the first
     * arrow tap hides the list.
     */
    private var isFixtureArrowUp = false
    private var isGroupArrowUp = false

    // Adapter
    private var mActionCreateFixtureAdapter: ActionCreateFixtureAdapter? = null

    /**
     * Set only when the host is an AutomationActivity. Otherwise it stays null and save skips
     * navigating back.
     */
    private var mActivity: AutomationActivity? = null
    /**
     * Shared by every query in this fragment. It may be opened here in onCreate or lazily by the
     * loaders, and it is closed in onDestroy.
     */
    private var mRealm: Realm? = null
    private var mActionCreateGroupAdapter: ActionCreateGroupAdapter? = null

    private var mSelectFixtureAddrsList: ArrayList<Int>? = null
    private var mSelectGroupAddrsList: ArrayList<Int>? = null
    private var mAutoAddr = -1
    /**
     * Row data for the fixture adapter. The row checkbox listener indexes this list by adapter
     * position, so its order must match the adapter's rows.
     */
    private var mAllFixturesList = ArrayList<FixtureObject>()
    private var mAllGroupsList = ArrayList<GroupObject>()

    //查找需要选中的数据
    private val checkFixtureMap = hashMapOf<Int, Boolean>()
    private val checkGroupMap = hashMapOf<Int, Boolean>()
    /**
     * Background palette used for rows that have no bgName. Rows pick from it in turn by adapter
     * position.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    /**
     * The Realm is opened here only when arguments were supplied. Otherwise the first loader call
     * opens it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (arguments != null) {
            mRealm = Realm.getDefaultInstance()
        }
    }
    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_devices
    }

    /**
     * Both adapters are built around the list fields while those lists are still empty. initdata
     * runs last so that the notifyDataSetChanged calls reach adapters already attached to their
     * RecyclerViews.
     */
    override fun initViews() {
        initToolbar()
        mActionCreateFixtureAdapter = ActionCreateFixtureAdapter(R.layout.adapter_edit_item_with_select, mAllFixturesList)

        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).adapter = mActionCreateFixtureAdapter
        // Turning off nested scrolling lets the list scroll with its parent rather than inside its
        // own scroll region.
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_fixture_recycler).isNestedScrollingEnabled = false

        mActionCreateGroupAdapter = ActionCreateGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)

        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).adapter = mActionCreateGroupAdapter
        requireView().findViewById<RecyclerView>(R.id.edit_auto_action_group_recycler).isNestedScrollingEnabled = false

        // Select-all sets one bulk flag and clears the other so the next bind forces every visible
        // row. It also rewrites every map entry, because save reads the map and not the
        // checkboxes.
        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_fixture_check).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mActionCreateFixtureAdapter?.setAllCheck(true)
                mActionCreateFixtureAdapter?.setAllCancelCheck(false)
                //修改数据源
                for (key in checkFixtureMap.keys) {
                    checkFixtureMap[key] = true
                }
            } else {
                mActionCreateFixtureAdapter?.setAllCancelCheck(true)
                mActionCreateFixtureAdapter?.setAllCheck(false)
                for (key in checkFixtureMap.keys) {
                    checkFixtureMap[key] = false
                }
            }
            // A full rebind is needed because the bulk flags only take effect inside
            // onBindCustomViewHolder.
            mActionCreateFixtureAdapter?.notifyDataSetChanged()
        }

        requireView().findViewById<CheckBox>(R.id.edit_auto_action_all_group_check).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                mActionCreateGroupAdapter?.setAllCheck(true)
                mActionCreateGroupAdapter?.setAllCancelCheck(false)
                for (key in checkGroupMap.keys) {
                    checkGroupMap[key] = true
                }
            } else {
                mActionCreateGroupAdapter?.setAllCancelCheck(true)
                mActionCreateGroupAdapter?.setAllCheck(false)
                for (key in checkGroupMap.keys) {
                    checkGroupMap[key] = false
                }
            }
            mActionCreateGroupAdapter?.notifyDataSetChanged()
        }

        // Setting the row checkbox to true fires the listener installed at bind time. That
        // listener writes true into checkFixtureMap and clears the adapter's cancel-all flag, so
        // opening a device's dialog also selects it.
        mActionCreateFixtureAdapter?.setOnItemClickListener { view, data, _ ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            //显示device详情Dialog
            if (data.type == 3) {
                var dialog = childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog") as MotorizeAutoDialog?
                dialog?.dismissAllowingStateLoss()
                dialog = MotorizeAutoDialog.newInstance(data.addr)
                dialog.show(childFragmentManager, "motorize_fixture_track_dialog")
            } else {
                var dialog = childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as FixtureControlDialog?
                dialog?.dismissAllowingStateLoss()
                dialog = FixtureControlDialog.newInstance(data.addr, true)
                dialog.show(childFragmentManager, "base_fixture_control_dialog")
            }

        }


        // Mirrors the fixture click handler. The dialog is chosen by
        // GroupObjectUtils.getGroupCtrlType rather than by a field on the group.
        mActionCreateGroupAdapter?.setOnItemClickListener { view, data, _ ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            //显示group详情Dialog
            if (GroupObjectUtils.getGroupCtrlType(data) == 3) {
                var dialog = childFragmentManager.findFragmentByTag("motorize_group_track_dialog") as MotorizeAutoGroupDialog?
                dialog?.dismissAllowingStateLoss()
                dialog = MotorizeAutoGroupDialog.newInstance(data.addr)
                dialog.show(childFragmentManager, "motorize_group_track_dialog")
            } else {
                var dialog = childFragmentManager.findFragmentByTag("base_group_control_dialog") as GroupControlDialog?
                dialog?.dismissAllowingStateLoss()
                dialog = GroupControlDialog.newInstance(data.addr, true)
                dialog.show(childFragmentManager, "base_group_control_dialog")
            }

        }

        // Each tap flips the flag and then applies the matching arrow and visibility. Flag and
        // view therefore stay paired as long as only this listener changes them.
        requireView().findViewById<TextView>(R.id.edit_auto_action_fixture_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isFixtureArrowUp = !isFixtureArrowUp
                if (isFixtureArrowUp) {
                    upArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),requireView().findViewById(R.id.edit_auto_action_fixture_recycler))

                } else {
                    downArrowUI(requireView().findViewById(R.id.edit_auto_action_fixture_arrow),requireView().findViewById(R.id.edit_auto_action_fixture_recycler))
                }
            }
        })

        requireView().findViewById<TextView>(R.id.edit_auto_action_group_arrow).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isGroupArrowUp = !isGroupArrowUp
                if (isGroupArrowUp) {
                    upArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),requireView().findViewById(R.id.edit_auto_action_group_recycler))
                } else {
                    downArrowUI(requireView().findViewById(R.id.edit_auto_action_group_arrow),requireView().findViewById(R.id.edit_auto_action_group_recycler))
                }

            }
        })

        initdata()

    }

    /**
     * Shows the list and puts a down arrow at the end of the title. This is the expanded state.
     */
    private fun downArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        val drawable1: Drawable = resources.getDrawable(
                android.R.drawable.arrow_down_float, null
        )
        // mutate gives this drawable its own state, so later changes to it do not reach other
        // users of the same platform resource.
        drawable1.mutate() // only change this instance
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable1, null)
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Hides the list with GONE so it takes no layout space, and shows an up arrow for the
     * collapsed state.
     */
    private fun upArrowUI(arrow_title: TextView, recyclerView: RecyclerView) {
        val drawable1: Drawable = resources.getDrawable(
                android.R.drawable.arrow_up_float, null
        )
        drawable1.mutate() // only change this instance
        arrow_title.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                drawable1, null)
        recyclerView.visibility=View.GONE
    }
    /**
     * The collections are cleared before reloading. Each call therefore rebuilds the lists and
     * maps from the database instead of appending duplicates.
     */
    private fun initdata() {
        clearAllCollection()

        showAllFixturesList()
        showAllGroupsList()
    }

    /**
     * Runs at load and at destroy. After this runs, the check maps no longer hold addresses left
     * over from an earlier load.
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
     * Groups are sorted by name and copied out of Realm, so each row holds a detached object. If
     * two groups share an address, both rows show but they share one map entry.
     */
    private fun showAllGroupsList() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // copyFromRealm returns unmanaged objects that stay readable after the Realm is closed
            // in onDestroy.
            val groupList = it.copyFromRealm(it.where(GroupObject::class.java).findAll().sort("name"))
            groupList?.let {
                for (item in it) {
                    mAllGroupsList.add(item)
                    //同时更新一下 checkMap 数据源
                    checkGroupMap[item.addr] = false
                }
            }
        }

        mActionCreateGroupAdapter?.notifyDataSetChanged()
    }

    private fun showAllFixturesList() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // Only fixtures whose type is less than 4 are listed, sorted by name. For example, a
            // fixture with type 4 is never shown or selectable here.
            val fixtureList = it.copyFromRealm(it.where(FixtureObject::class.java).lessThan("type", 4).findAll().sort("name"))
            fixtureList?.let {
                for (item in it) {
                    mAllFixturesList.add(item)
                    //同时更新一下 checkMap 数据源
                    checkFixtureMap[item.addr] = false
                }
            }
        }
        mActionCreateFixtureAdapter?.notifyDataSetChanged()
    }

    private fun initToolbar() {
        setHasOptionsMenu(true)
        // A toolbar title is set only when mAutoAddr is positive.
        if (mAutoAddr > 0) {
            setToolbarTitle(getString(R.string.automations), true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items already in the menu, so the inflated save item is not added
        // next to them.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    /**
     * Every selected item returns true and is reported as handled, but only menu_save triggers a
     * save.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when {
            item.itemId == R.id.menu_save -> {
                sendSelectDevices()
            }
        }
        return true
    }

    /**
     * Check state is read from the maps rather than from the views, so rows scrolled off screen
     * still count. HashMap iteration order is not defined, so the address lists need not follow
     * the on-screen order.
     */
    private fun sendSelectDevices() {
        //发送选择的设备信息
        var checkedFixturesList: ArrayList<Int> = arrayListOf()
        for (mutableEntry in checkFixtureMap) {
            val key = mutableEntry.key
            val value = mutableEntry.value
            if (value) {
                checkedFixturesList.add(key)
            }
        }
        var checkedGroupsList: ArrayList<Int> = arrayListOf()
        for (mutableEntry in checkGroupMap) {
            val key = mutableEntry.key
            val value = mutableEntry.value
            if (value) {
                checkedGroupsList.add(key)
            }
        }

        // Fixture records come from AutoDbUtils, while group records are built locally in
        // getCheckGroupStateList.
        val checkFixtureStateListForAction = AutoDbUtils.getCheckFixtureStateListForAction(mAutoAddr, checkedFixturesList)
        val checkGroupStateList = getCheckGroupStateList(checkedGroupsList)
        // Subscribers to AutoStandDevicesEvent receive both lists in one event. The fragment then
        // leaves through the activity's back handling.
        RxBus.post(AutoStandDevicesEvent(checkFixtureStateListForAction, checkGroupStateList))

        mActivity?.onBackPressed()
    }

    /**
     * Builds one AutomationShadow for each checked group address that still exists in Realm. An
     * address with no matching group yields no record, so the result can be shorter than the
     * input.
     */
    private fun getCheckGroupStateList(checkGroupsList: ArrayList<Int>): List<AutomationShadow> {
        val checkShadows: ArrayList<AutomationShadow> = arrayListOf()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }

        checkGroupsList.forEach { groupAddr ->
            mRealm?.where(GroupObject::class.java)
                    ?.equalTo("addr", groupAddr)
                    ?.findFirst()?.let {
                        // return@forEach skips only this address and moves on to the next one. It
                        // does not end the whole loop.
                        val groupObject = mRealm?.copyFromRealm(it) ?: return@forEach
                        val shadow = AutomationShadow()
                        // use the configured state when present, otherwise the group's current state
                        val configState = OccuAutoShadowMapUtils.getConfigState(groupAddr)
                        shadow.autoAddr = mAutoAddr
                        shadow.groupAddr = groupObject.addr
                        // With a configured state, preset and status are copied, and level is kept
                        // only while the status is on. For example, status off with level 80 gives
                        // level 0. Without one, level and status come from the group itself, and
                        // preset keeps AutomationShadow's default.
                        if (configState != null) {
                            shadow.preset = configState.preset
                            shadow.isStatus = configState.isStatus
                            shadow.level = if (configState.isStatus) configState.level else 0
                        } else {
                            shadow.level = GroupObjectUtils.getGroupAvgLevel(groupObject)
                            shadow.isStatus = GroupObjectUtils.getGroupStatus(groupObject)
                        }
                        checkShadows.add(shadow)
                    }

        }
        return checkShadows
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mActivity = context
        }
    }

    /**
     * Dropping the activity reference means a save after detach skips navigation instead of
     * touching a gone activity.
     */
    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtil.d("onDestroyView")
    }

    /**
     * The collections are cleared before the Realm is closed. Setting mRealm to null makes any
     * later loader call open a fresh instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        mRealm?.close()
        mRealm = null
        mSelectFixtureAddrsList = null
        mSelectGroupAddrsList = null
    }

    companion object {
        @JvmStatic
        fun newInstance(actionType: String, fixtureJson: String, groupJson: String): ActionCreateAutoFragment {
            val fragment = ActionCreateAutoFragment()
            return fragment
        }
    }

    /**
     * Device的 Adapter
     */
    inner class ActionCreateFixtureAdapter(layoutId: Int, list: ArrayList<FixtureObject>) : CustomBaseAdapter<FixtureObject,ActionCreateFixtureAdapter.EditAutoFixtureHolder>(layoutId, list) {
        /**
         * At most one of isAllCheck and isAllCanCellCheck is true after the select-all handler
         * runs. A row toggle in the other direction clears the one that would undo it.
         */
        private var isAllCheck=false
        private var isAllCanCellCheck=false
        override fun onCreateCustomViewHolder(view: View): EditAutoFixtureHolder {
            return EditAutoFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(holder: EditAutoFixtureHolder, t: FixtureObject) {
            val fixtureObject = t
            val colorResId: Int
            if (fixtureObject.bgName.isNullOrEmpty()) {
                // The palette is cycled by position. For example, with 5 palette entries, the row
                // at position 7 uses entry 2.
                colorResId = mArrayBgs[holder.adapterPosition % mArrayBgs.size]
                holder.edit_auto_item_bg.setBackgroundResource(colorResId)
            } else {
                // getIdentifier looks bgName up as a drawable in the app package. An unknown name
                // gives 0, and setBackgroundResource(0) removes the background.
                val resId = holder.itemView.context.resources.getIdentifier(fixtureObject.bgName, "drawable", holder.itemView.context.packageName)
                holder.edit_auto_item_bg.setBackgroundResource(resId)
            }
            // A row starts checked from its entry in checkFixtureMap, falling back to
            // mSelectFixtureAddrsList. When neither has it, the row starts unchecked.
            holder.checkBox.setOnCheckedChangeListener(null)
            val checkPosi = checkFixtureMap[fixtureObject.addr] ?: mSelectFixtureAddrsList?.contains(fixtureObject.addr) ?: false
            holder.checkBox.isChecked = checkPosi
            if (checkPosi) {
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                holder.itemView.setBackgroundResource(0)
            }
            holder.tvName.text = fixtureObject.name
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                //修改数据源
                checkFixtureMap[mAllFixturesList[holder.adapterPosition].addr] = isChecked
                // Checking a row cancels a pending clear-all, and unchecking one cancels a pending
                // select-all. Either way, later binds stop overriding that row's map state.
                if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                if (isChecked) {
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    holder.itemView.setBackgroundResource(0)
                }
            }

            // Offline fixtures show both the overlay and the offline label, and online ones hide
            // both.
            if (fixtureObject.isOnline) {
                holder.ll_offline_layout_with_select.visibility = View.GONE
                holder.tv_offline_text.visibility = View.GONE
            } else {
                holder.ll_offline_layout_with_select.visibility = View.VISIBLE
                holder.tv_offline_text.visibility = View.VISIBLE
            }
            // The bulk flags are checked last so they override the per-row state set above. The
            // "select all" handler always sets exactly one of the two flags, so every later bind
            // forces the box one way until a row is changed the other way.
            if(isAllCheck){
                // The row listener is already installed, so this forced change also writes the
                // value into checkFixtureMap.
                holder.checkBox.isChecked=true
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            }

            if(isAllCanCellCheck){
                holder.checkBox.isChecked=false
                holder.itemView.setBackgroundResource(0)
            }

        }

        fun setAllCheck(allCheck: Boolean) {
            isAllCheck = allCheck
        }

        fun setAllCancelCheck(allCancelCheck: Boolean) {
            isAllCanCellCheck = allCancelCheck
        }

        inner class EditAutoFixtureHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            val checkBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
            val tv_offline_text: TextView = itemView.findViewById(R.id.tv_offline_text)
            val ll_offline_layout_with_select: ConstraintLayout = itemView.findViewById(R.id.ll_offline_layout_with_select)
        }

    }

    /**
     * group的Adapter
     */
    inner class ActionCreateGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) : CustomBaseAdapter<GroupObject,ActionCreateGroupAdapter.EditAutoGroupHolder>(layoutId, list) {
        private var isAllCheck=false
        private var isAllCanCellCheck=false
        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(holder: EditAutoGroupHolder, t: GroupObject?) {
            // A null item binds nothing, so a recycled view keeps whatever its previous row
            // showed.
            t?.let { groupObject ->
                val colorResId: Int
                if (groupObject.bgName.isNullOrEmpty()) {
                    colorResId = mArrayBgs[holder.adapterPosition % mArrayBgs.size]
                    holder.edit_auto_item_bg.setBackgroundResource(colorResId)
                } else {
                    //如果bgName不为空
                    val resId = holder.itemView.context.resources.getIdentifier(groupObject.bgName, "drawable", holder.itemView.context.packageName)
                    holder.edit_auto_item_bg.setBackgroundResource(resId)
                }
                // The old listener is cleared for the same reason as in the fixture adapter, so
                // recycling does not write a stale group address into checkGroupMap.
                holder.checkBox.setOnCheckedChangeListener(null)
                val checkPosi = checkGroupMap[groupObject.addr] ?: mSelectGroupAddrsList?.contains(groupObject.addr) ?: false
                holder.checkBox.isChecked = checkPosi
                if (checkPosi) {
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    holder.itemView.setBackgroundResource(0)
                }
                holder.tvName.text = groupObject.name
                holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                    //修改数据源
                    checkGroupMap[mAllGroupsList[holder.adapterPosition].addr] = isChecked
                    // As with fixtures, a manual change in one direction clears the bulk flag that
                    // would reverse it on the next bind.
                    if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                    if (isChecked) {
                        holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                    } else {
                        holder.itemView.setBackgroundResource(0)
                    }
                }

                // As with fixtures, these forced changes run after the listener is installed, so
                // they also update checkGroupMap.
                if(isAllCheck){
                    holder.checkBox.isChecked=true
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }

                if(isAllCanCellCheck){
                    holder.checkBox.isChecked=false
                    holder.itemView.setBackgroundResource(0)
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
            val edit_auto_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }

    }


}
