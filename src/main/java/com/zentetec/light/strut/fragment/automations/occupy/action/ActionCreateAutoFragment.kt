/*
 * Lets the user pick fixtures and groups as actions for an automation, then hands their target
 * states back over RxBus. Fixtures with type below 4 and groups other than address 255 are loaded
 * from Realm as detached copies into two lists. The lists are shown in collapsible RecyclerViews.
 * Each address gets an entry in checkFixtureMap or checkGroupMap, and the row checkboxes, the
 * select-all boxes and item clicks all write to those maps. Saving collects the checked addresses,
 * builds state lists for them, posts an AutoStandDevicesEvent and goes back. One Realm instance is
 * shared by the loaders and the state builder and is closed in onDestroy.
 */
package com.zentetec.light.strut.fragment.automations.occupy.action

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
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoDialog
import com.zentetec.light.strut.fragment.automations.motorize.MotorizeAutoGroupDialog
import com.zentetec.light.strut.fragment.automations.standard.AutoStandDevicesEvent
import com.zentetec.light.strut.fragment.control.singleControl.FixtureControlDialog
import com.zentetec.light.strut.fragment.control.singleControl.GroupControlDialog
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.realm.Realm
import kotlinx.android.synthetic.main.fragment_auto_devices.*

class ActionCreateAutoFragment : BaseFragment() {
    companion object {
        @JvmStatic
        fun newInstance(actionType: String, fixtureJson: String?, groupJson:String?): ActionCreateAutoFragment {
            val fragment = ActionCreateAutoFragment()
            return fragment
        }
    }

    // Set in onAttach only when the host is an AutomationActivity, and cleared in onDetach. While
    // it is null, saving still posts the event but does not navigate back.
    private var mActivity: AutomationActivity? = null

    // Shared by both list loaders and getCheckGroupStateList; each opens the default instance when
    // this is still null, and onDestroy closes and clears it.
    private var mRealm: Realm? = null

    private var mActionCreateFixtureAdapter: ActionCreateFixtureAdapter? = null

    private var mActionCreateGroupAdapter: ActionCreateGroupAdapter? = null

    private var mSelectFixtureAddrsList: ArrayList<Int>? = null

    private var mSelectGroupAddrsList: ArrayList<Int>? = null

    // Automation address written into every group shadow and passed to AutoDbUtils for fixture
    // states; the toolbar title is set only when it is positive.
    private var mAutoAddr = -1

    // True means the fixture list is collapsed; starting false shows both lists expanded.
    private var isFixtureArrowUp = false

    private var isGroupArrowUp = false

    // The same list instance is handed to the fixture adapter, so the loaders fill it in place and
    // then notify the adapter.
    private var mAllFixturesList: ArrayList<FixtureObject> = ArrayList()

    private var mAllGroupsList: ArrayList<GroupObject> = ArrayList()

    // Checked state per fixture address and the only source sendSelectDevices reads. Rows sharing
    // an address share one entry.
    private val checkFixtureMap = HashMap<Int, Boolean>()

    private val checkGroupMap = HashMap<Int, Boolean>()

    // Background resources cycled by row position for items that have no bgName.
    private val mArrayBgs = ArrayBgUtils.mArrayBgs

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments no Realm is opened here; the loaders and getCheckGroupStateList open
        // the default instance lazily instead.
        if (arguments != null) {
            mRealm = Realm.getDefaultInstance()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_devices
    }

    override fun initViews() {
        initToolbar()
        // The adapters must exist before initdata runs, because the loaders notify them after
        // filling the lists.
        mActionCreateFixtureAdapter = ActionCreateFixtureAdapter(R.layout.adapter_edit_item_with_select, mAllFixturesList)
        edit_auto_action_fixture_recycler.layoutManager = LinearLayoutManager(context)
        edit_auto_action_fixture_recycler.adapter = mActionCreateFixtureAdapter
        edit_auto_action_fixture_recycler.isNestedScrollingEnabled = false

        mActionCreateGroupAdapter = ActionCreateGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        edit_auto_action_group_recycler.layoutManager = LinearLayoutManager(context)
        edit_auto_action_group_recycler.adapter = mActionCreateGroupAdapter
        edit_auto_action_group_recycler.isNestedScrollingEnabled = false

        edit_auto_action_all_fixture_check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                // The flag stays set until the opposite toggle or a row is unchecked, and until
                // then every later bind forces all rows checked.
                mActionCreateFixtureAdapter?.setAllCheck(true)
                mActionCreateFixtureAdapter?.setAllCancelCheck(false)
                // Assigning to an existing key only replaces its value, so writing while iterating
                // does not structurally change the HashMap and raises no
                // ConcurrentModificationException.
                for (checkfixture in checkFixtureMap){
                    checkFixtureMap[checkfixture.key] = true
                }
            } else {
                // Unchecking select-all forces every row unchecked on rebind, including rows
                // checked by hand earlier; the map is reset to match, since saving reads only the
                // map.
                mActionCreateFixtureAdapter?.setAllCancelCheck(true)
                mActionCreateFixtureAdapter?.setAllCheck(false)
                for (checkfixture in checkFixtureMap){
                    checkFixtureMap[checkfixture.key] = false
                }
            }
            // Rebinds every row so the new flags and map values reach rows already on screen.
            mActionCreateFixtureAdapter?.notifyDataSetChanged()

        }
        // Mirrors the fixture select-all, acting on checkGroupMap and the group adapter.
        edit_auto_action_all_group_check.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked){
                mActionCreateGroupAdapter?.setAllCheck(true)
                mActionCreateGroupAdapter?.setAllCancelCheck(false)
                for (checkGroup in checkGroupMap){
                    checkGroupMap[checkGroup.key] = true
                }
            } else {
                mActionCreateGroupAdapter?.setAllCancelCheck(true)
                mActionCreateGroupAdapter?.setAllCheck(false)
                for (checkGroup in checkGroupMap){
                    checkGroupMap[checkGroup.key] = false
                }
            }
            mActionCreateGroupAdapter?.notifyDataSetChanged()


        }
        // Checking the box fires the row's checked-change listener set in onBindCustomViewHolder,
        // so a tapped fixture is recorded as selected in checkFixtureMap before its dialog opens.
        mActionCreateFixtureAdapter?.setOnItemClickListener { view, fixtureObject, position ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            // Type 3 fixtures get the motorized dialog. All other listed types, 0 to 2 given the
            // query in showAllFixturesList, get FixtureControlDialog.
            if (fixtureObject.type == 3) {
                // A dialog still showing under the same tag is dismissed first, so at most one of
                // each kind is attached to the child fragment manager. dismissAllowingStateLoss
                // avoids an exception if state was already saved.
                var motorizefixturedialog = childFragmentManager.findFragmentByTag("motorize_fixture_track_dialog") as MotorizeAutoDialog?
                if (motorizefixturedialog != null) {
                    motorizefixturedialog.dismissAllowingStateLoss()
                }
                motorizefixturedialog = MotorizeAutoDialog.newInstance(fixtureObject.addr)
                motorizefixturedialog.show(childFragmentManager, "motorize_fixture_track_dialog")
            } else {

                var fixturedialog = childFragmentManager.findFragmentByTag("base_fixture_control_dialog") as FixtureControlDialog?
                if (fixturedialog != null) {
                    fixturedialog.dismissAllowingStateLoss()
                }
                fixturedialog = FixtureControlDialog.newInstance(fixtureObject.addr, true)
                fixturedialog.show(childFragmentManager, "base_fixture_control_dialog")
            }
        }

        // Same flow for groups, but the control type comes from GroupObjectUtils.getGroupCtrlType
        // rather than a field on the object.
        mActionCreateGroupAdapter?.setOnItemClickListener { view, groupObject, position ->
            view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox).isChecked = true
            if (GroupObjectUtils.getGroupCtrlType(groupObject) == 3) {
                var motorizegroupdialog = childFragmentManager.findFragmentByTag("motorize_group_track_dialog") as MotorizeAutoGroupDialog?
                if (motorizegroupdialog != null) {
                    motorizegroupdialog.dismissAllowingStateLoss()
                }
                motorizegroupdialog = MotorizeAutoGroupDialog.newInstance(groupObject.addr)
                motorizegroupdialog.show(childFragmentManager, "motorize_group_track_dialog")
            } else {
                var groupdialog = childFragmentManager.findFragmentByTag("base_group_control_dialog") as GroupControlDialog?
                if (groupdialog != null) {
                    groupdialog.dismissAllowingStateLoss()
                }
                groupdialog = GroupControlDialog.newInstance(groupObject.addr, true)
                groupdialog.show(childFragmentManager, "base_group_control_dialog")

            }
        }

        edit_auto_action_fixture_arrow.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Each tap flips the flag: true collapses the list with an up arrow, false expands
                // it with a down arrow.
                isFixtureArrowUp = !isFixtureArrowUp
                if (isFixtureArrowUp) {
                    upArrowUI(edit_auto_action_fixture_arrow, edit_auto_action_fixture_recycler)
                } else {
                    downArrowUI(edit_auto_action_fixture_arrow, edit_auto_action_fixture_recycler)
                }
            }
        })

        edit_auto_action_group_arrow.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                isGroupArrowUp = !isGroupArrowUp
                if (isGroupArrowUp) {
                    upArrowUI(edit_auto_action_group_arrow, edit_auto_action_group_recycler)
                } else {
                    downArrowUI(edit_auto_action_group_arrow, edit_auto_action_group_recycler)
                }
            }
        })



        // Runs last, so data loads only after the adapters and listeners are in place.
        initdata()
    }

    private fun downArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(android.R.drawable.arrow_down_float, null)
        // mutate gives this drawable its own state, so changing it does not alter other users of
        // the shared platform resource.
        drawable.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        recyclerView.visibility = View.VISIBLE
    }

    private fun upArrowUI(arrowTitle: TextView, recyclerView: RecyclerView) {
        val drawable = resources.getDrawable(android.R.drawable.arrow_up_float, null)
        drawable.mutate()
        arrowTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
        recyclerView.visibility = View.GONE
    }

    private fun initdata() {
        // Clearing first keeps a repeated call from duplicating rows or leaving stale map entries.
        clearAllCollection()
        showAllFixturesList()
        showAllGroupsList()
    }

    private fun clearAllCollection() {
        mAllFixturesList.clear()
        mAllGroupsList.clear()
        checkFixtureMap.clear()
        checkGroupMap.clear()
        // The select lists are nullable, so they are cleared only when present.
        mSelectFixtureAddrsList?.clear()
        mSelectGroupAddrsList?.clear()
    }

    private fun showAllGroupsList() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // Sorted by name so rows appear alphabetically. copyFromRealm returns unmanaged
            // objects that stay readable after the Realm closes.
            val realmAllGroups = it.where(GroupObject::class.java).findAll().sort("name")
            val allGroups = it.copyFromRealm(realmAllGroups)
            // Group address 255 is left out of the list
            val allVisibleGroups = allGroups.filter { groupObject -> groupObject.addr != 255 }
            allVisibleGroups.forEachIndexed { index, groupObject ->
                mAllGroupsList.add(allVisibleGroups[index])
                // Every visible group starts unchecked, which also gives each listed row an entry
                // in the map.
                checkGroupMap[allVisibleGroups[index].addr] = false
            }
        }
        // The adapter already holds mAllGroupsList, so a notify is enough to show the new rows.
        mActionCreateGroupAdapter?.notifyDataSetChanged()
    }

    private fun showAllFixturesList() {
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            // lessThan on type 4 keeps types below 4, so type 3 motorized fixtures are listed and
            // are routed to MotorizeAutoDialog on tap.
            val realmAllFixtures = it.where(FixtureObject::class.java).lessThan("type", 4).findAll().sort("name")
            val allFixtures = it.copyFromRealm(realmAllFixtures)
            allFixtures?.let { allFixturesfordb ->
                allFixturesfordb.forEachIndexed { index, fixtureObject ->
                    mAllFixturesList.add(allFixtures[index])
                    // Each fixture starts unchecked, keyed by address; a later fixture with the
                    // same address overwrites the same entry.
                    checkFixtureMap[allFixtures[index].addr] = false
                }
            }
        }
        mActionCreateFixtureAdapter?.notifyDataSetChanged()
    }

    private fun initToolbar() {
        setHasOptionsMenu(true)
        // The title is set only for a positive mAutoAddr, and mAutoAddr starts at -1.
        if (mAutoAddr > 0) {
            setToolbarTitle(getString(R.string.automations), true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops any items already in the menu, leaving only the save action.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_save) {
            sendSelectDevices()
        }
        // Returns true for every item, not only save, so every selection is reported as handled
        // here.
        return true
    }

    // HashMap iteration order is unspecified, so the address lists follow no row order. An empty
    // selection still posts an event, with empty lists.
    private fun sendSelectDevices() {
        val checkFixturesList = ArrayList<Int>()
        checkFixtureMap.forEach {
            val addr = it.key
            val ischeck = it.value
            if (ischeck) {
                checkFixturesList.add(addr)
            }
        }

        val checkGroupsList = ArrayList<Int>()
        checkGroupMap.forEach {
            val addr = it.key
            val ischeck = it.value
            if (ischeck) {
                checkGroupsList.add(addr)
            }
        }

        // Fixture states come from AutoDbUtils using the automation address, while group states
        // are built locally by getCheckGroupStateList.
        val fixtureStateList = AutoDbUtils.getCheckFixtureStateListForAction(mAutoAddr, checkFixturesList)
        val groupStateList = getCheckGroupStateList(checkGroupsList)
        val event = AutoStandDevicesEvent(fixtureStateList, groupStateList)
        RxBus.post(event)

        // The event is already posted before this, whether or not a host activity is present.
        mActivity?.onBackPressed()
    }

    // Builds one shadow per checked address that has a GroupObject in Realm and skips the rest, so
    // the result can be shorter than the input. For example, [5, 9] where only group 5 exists
    // yields one shadow, for group 5.
    private fun getCheckGroupStateList(checkGroupsList: ArrayList<Int>): List<AutomationShadow> {
        val checkGroupStateList = ArrayList<AutomationShadow>()
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        checkGroupsList.forEachIndexed { index, integer ->
            val groupObject = mRealm?.where(GroupObject::class.java)?.equalTo("addr", checkGroupsList[index])?.findFirst()
            val copyGroupObject = if (mRealm != null && groupObject != null){
                mRealm?.copyFromRealm(groupObject)
            } else {
                null
            }
            copyGroupObject?.let { groupObj ->
                val configState = OccuAutoShadowMapUtils.getConfigState(groupObj.addr)
                val groupShadow =  AutomationShadow().apply {
                    this@apply.autoAddr = mAutoAddr
                    this@apply.groupAddr = groupObj.addr
                    // Use the configured state if present, otherwise the group's current state
                    configState?.let { configStateObj ->
                        this@apply.preset = configStateObj.preset
                        this@apply.isStatus = configStateObj.isStatus
                        // An off state stores level 0 regardless of the configured level: isStatus
                        // false with level 80 gives 0.
                        this@apply.level = if (configStateObj.isStatus) configStateObj.level else 0
                    } ?: run {
                        // Without a configured state, the group's average level and status are
                        // used, and preset is left at AutomationShadow's default.
                        this@apply.level = GroupObjectUtils.getGroupAvgLevel(groupObj)
                        this@apply.isStatus = GroupObjectUtils.getGroupStatus(groupObj)
                    }
                }
                checkGroupStateList.add(groupShadow)
            }
        }
        return checkGroupStateList
    }

    override fun lazyFetchData() {
    }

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
        // Empties the lists and maps, then closes the shared Realm and nulls it, so any later
        // loader call would open a fresh instance.
        clearAllCollection()
        mRealm?.close()
        mRealm = null
        mSelectFixtureAddrsList = null
        mSelectGroupAddrsList = null

    }

    // Binds fixture rows from mAllFixturesList. The isAllCheck and isAllCanCellCheck flags, set by
    // the select-all box, override the map-based state at the end of each bind until a row toggle
    // clears them.
    inner class ActionCreateFixtureAdapter(layoutId: Int, list: ArrayList<FixtureObject>) : CustomBaseAdapter<FixtureObject, ActionCreateFixtureAdapter.EditAutoFixtureHolder>(layoutId, list) {
        private var isAllCheck : Boolean = false
        private var isAllCanCellCheck : Boolean = false

        override fun onCreateCustomViewHolder(view: View): EditAutoFixtureHolder {
            return EditAutoFixtureHolder(view)
        }

        override fun onBindCustomViewHolder(fixtureHolder: EditAutoFixtureHolder, fixtureObject: FixtureObject) {
            if (fixtureObject.bgName.isNullOrEmpty()) {
                // Cycles by adapter position: with 5 backgrounds, row 7 uses index 7 % 5 = 2.
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[fixtureHolder.adapterPosition % mArrayBgs.size])
            } else {
                // getIdentifier returns 0 for an unknown name, and setBackgroundResource(0) then
                // removes the background.
                val backgroundid = fixtureHolder.itemView.context.resources.getIdentifier(fixtureObject.bgName, "drawable", fixtureHolder.itemView.context.packageName)
                fixtureHolder.edit_auto_item_bg.setBackgroundResource(backgroundid)
            }
            // A row starts checked from its entry in checkFixtureMap, falling back to
            // mSelectFixtureAddrsList. When neither has it, the row starts unchecked.
            fixtureHolder.checkBox.setOnCheckedChangeListener(null)
            // The listener was detached just above, so setting the box from stored state does not
            // run a previous bind's listener and write back into the map.
            val ischecked = checkFixtureMap[fixtureObject.addr] ?: mSelectFixtureAddrsList?.contains(fixtureObject.addr) ?: false
            fixtureHolder.checkBox.isChecked = ischecked
            if(ischecked) {
                fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                fixtureHolder.itemView.setBackgroundResource(0)
            }
            fixtureHolder.tvName.text = fixtureObject.name

            // Attached only after the stored state is applied. It finds the address by
            // adapterPosition in mAllFixturesList rather than through the bound object.
            fixtureHolder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                checkFixtureMap[mAllFixturesList[fixtureHolder.adapterPosition].addr] = isChecked
                if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                fixtureHolder.itemView.setBackgroundResource(if (isChecked) R.drawable.edit_item_select_bg else 0)
            }
            // Offline fixtures show both the overlay and the offline text; online ones hide both.
            if (!fixtureObject.isOnline) {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.VISIBLE
                fixtureHolder.tv_offline_text.visibility = View.VISIBLE
            } else {
                fixtureHolder.ll_offline_layout_with_select.visibility = View.GONE
                fixtureHolder.tv_offline_text.visibility = View.GONE
            }
            // These run after the listener is attached, so forcing the box also writes into
            // checkFixtureMap when the value actually changes.
            if (isAllCheck){
                fixtureHolder.checkBox.isChecked = true
                fixtureHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            }
            if(isAllCanCellCheck){
                fixtureHolder.checkBox.isChecked = false
                fixtureHolder.itemView.setBackgroundResource(0)
            }

        }

        fun setAllCheck(allCheck : Boolean) {
            isAllCheck = allCheck
        }
        fun setAllCancelCheck(allCancelCheck : Boolean) {
            isAllCanCellCheck = allCancelCheck
        }

        /**
         * Holds the row's views, looked up once per holder so rebinding reuses them.
         */
        inner class EditAutoFixtureHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName = itemView.findViewById<TextView>(R.id.tv_edit_item_with_select_name)
            val checkBox = itemView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg = itemView.findViewById<ConstraintLayout>(R.id.edit_item_with_select_bg)
            val tv_offline_text = itemView.findViewById<TextView>(R.id.tv_offline_text)
            val ll_offline_layout_with_select = itemView.findViewById<ConstraintLayout>(R.id.ll_offline_layout_with_select)
        }
    }


    // Same behavior as the fixture adapter, for groups and without offline views. A null item
    // leaves the holder showing whatever it was last bound to.
    inner class ActionCreateGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) : CustomBaseAdapter<GroupObject, ActionCreateGroupAdapter.EditAutoGroupHolder>(layoutId, list) {
        private var isAllCheck : Boolean = false
        private var isAllCanCellCheck : Boolean = false

        override fun onCreateCustomViewHolder(view: View): EditAutoGroupHolder {
            return EditAutoGroupHolder(view)
        }

        override fun onBindCustomViewHolder(groupholder: EditAutoGroupHolder, groupObject: GroupObject?) {
            groupObject?.let {
                if (it.bgName.isNullOrEmpty()) {
                    // Uses the same position-based cycling as fixture rows, so both lists share
                    // one background pattern.
                    groupholder.edit_auto_item_bg.setBackgroundResource(mArrayBgs[groupholder.adapterPosition % mArrayBgs.size])
                } else {
                    val backgroundid = groupholder.itemView.context.resources.getIdentifier(groupObject.bgName, "drawable", groupholder.itemView.context.packageName)
                    groupholder.edit_auto_item_bg.setBackgroundResource(backgroundid)
                }
                groupholder.checkBox.setOnCheckedChangeListener(null)
                // Groups follow the same lookup order as fixtures: the map entry first, then the
                // optional select list, then unchecked.
                val ischecked = checkGroupMap[it.addr] ?: mSelectGroupAddrsList?.contains(it.addr) ?: false
                groupholder.checkBox.isChecked = ischecked
                if(ischecked) {
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    groupholder.itemView.setBackgroundResource(0)
                }
                groupholder.tvName.text = it.name
                groupholder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    checkGroupMap[mAllGroupsList[groupholder.adapterPosition].addr] = isChecked
                    if (isChecked) isAllCanCellCheck = false else isAllCheck = false
                    groupholder.itemView.setBackgroundResource(if (isChecked) R.drawable.edit_item_select_bg else 0)
                }

                if (isAllCheck){
                    groupholder.checkBox.isChecked = true
                    groupholder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
                if (isAllCanCellCheck){
                    groupholder.checkBox.isChecked = false
                    groupholder.itemView.setBackgroundResource(0)
                }
            }
        }

        fun setAllCheck(allCheck : Boolean) {
            isAllCheck = allCheck
        }
        fun setAllCancelCheck(allCancelCheck : Boolean) {
            isAllCanCellCheck = allCancelCheck
        }

        inner class EditAutoGroupHolder(itemView: View) : CustomBaseHolder(itemView) {
            val tvName = itemView.findViewById<TextView>(R.id.tv_edit_item_with_select_name)
            val checkBox = itemView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            val edit_auto_item_bg = itemView.findViewById<ConstraintLayout>(R.id.edit_item_with_select_bg)
        }
    }

}
