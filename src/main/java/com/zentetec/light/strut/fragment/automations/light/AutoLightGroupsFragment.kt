/*
 * Lets the user pick at most one light group for an automation and reports the choice to the rest
 * of the app through an RxBus event. On creation it reads the automation and preselected group
 * addresses from the arguments and opens a Realm. initdata loads every group except address 255
 * into mAllGroupsList, and checkMap records which one is selected. The inner adapter binds rows
 * from that list and keeps checkMap and the visible checkboxes at one selection. The save menu
 * item posts the selected address and navigates back.
 */
package com.zentetec.light.strut.fragment.automations.light

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.activity.GroupActivity
import com.zentetec.light.strut.fragment.automations.light.event.LightGroupEvent
import com.zentetec.light.strut.utils.ArrayBgUtils
import io.realm.Realm

/**
 * Argument keys. ARG_GROUPADDR is only written when a group id is given, so its absence means
 * nothing is preselected.
 */
private const val ARG_AUTOADDR = "autoAddr"
private const val ARG_GROUPADDR = "groupId"
const val REQUEST_CODE_AUTO_TO_CREATE_GROUP = 1
const val RESULT_CODE_OK = 1
const val TAG_AUTOMATION_LIGHT_GROUP_FRAGMENT = "AutoLightGroupsFragment"
/**
 * A simple [Fragment] subclass.
 * Use the [AutoLightGroupsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AutoLightGroupsFragment : BaseFragment() {

    private var autoLightGroupAdapter: AutoLightGroupAdapter? = null
    private var automationObject: AutomationObject? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var mRealm: Realm? = null
    /**
     * -1 means no automation; the Realm lookup in onCreate only runs when this is positive.
     */
    private var mAutoAddr = -1
    private var mGroupAddr = -1
    /**
     * Fallback row backgrounds, indexed by adapter position for groups with no bgName.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    /**
     * Maps group addr to selected state. It is the state that didClickSave reads and that
     * onBindCustomViewHolder uses to restore checkboxes on recycled rows.
     */
    private val checkMap = HashMap<Int, Boolean>()
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val mAllGroupsList = ArrayList<GroupObject>()
    private var registerForActivityLauncher : ActivityResultLauncher<Intent>? = null

    companion object {
        @JvmStatic
        fun newInstance(addr: Int, groupId: Int?) =
            AutoLightGroupsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_AUTOADDR, addr)
                    if (groupId != null) {
                        putInt(ARG_GROUPADDR, groupId)
                    }
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        arguments?.let {
            mAutoAddr = it.getInt(ARG_AUTOADDR, mAutoAddr)
            // When the key is missing, the current value of -1 is kept as the default.
            mGroupAddr = it.getInt(ARG_GROUPADDR, mGroupAddr)
            mRealm = Realm.getDefaultInstance()
            if (mAutoAddr > 0) {
                automationObject = mRealm?.where(AutomationObject::class.java)
                    ?.equalTo("addr", mAutoAddr)?.findFirst()
            }
        }
        /* Callbacks when the activity result is back */
        registerForActivityLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()) {
            // Reloads the group list whenever the launched activity returns, whatever its result
            // code, so a newly created group shows up.
            initdata()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_auto_light_groups

    override fun initViews() {
        initToolbar()
        autoLightGroupAdapter = AutoLightGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_light_groups).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_light_groups).adapter = autoLightGroupAdapter
        autoLightGroupAdapter?.setOnItemClickListener { mView, _, _ ->
            val checkBox = mView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            // Toggling the checkbox fires the adapter's checked-change listener, so a row tap and
            // a checkbox tap update the selection the same way.
            checkBox.isChecked = !checkBox.isChecked
        }
        initdata()
    }

    private fun didClickSave(){
        LogUtil.d(checkMap.toString())
        // Stays -1 unless some entry is true. Only addresses above 0 count as a choice.
        var addrGroup = -1
        for(entry in checkMap){
            if (entry.value) { //the only one is true
                addrGroup = entry.key
            }
        }
        // If no group is checked, a null event is posted.
        if (addrGroup > 0)
            RxBus.post(LightGroupEvent(addrGroup))
        else
            RxBus.post(LightGroupEvent(null))
        // Only navigates back when the host is an AutomationActivity; with any other host,
        // mAutomationActivity is null and nothing happens.
        mAutomationActivity?.onBackPressed()
    }

    private fun initdata() {
        // Emptying both collections first keeps a reload from the activity-result callback from
        // adding duplicates.
        clearAllCollection()
        // Reopens the Realm if onDestroy already closed it and set it to null.
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        mRealm?.let {
            // copyFromRealm detaches the sorted results, so the list stays usable after the Realm
            // is closed.
            val allGroups = it.copyFromRealm(it.where(GroupObject::class.java).findAll().sort("name"))
            allGroups.forEach { group ->
                // address 255 is not a selectable group
                if (group.addr != 255) {
                    mAllGroupsList.add(group)
                    checkMap[group.addr] = false
                    // The group passed in through newInstance starts out checked. Example:
                    // mGroupAddr 3 marks the group with addr 3 as true.
                    if (mGroupAddr == group.addr) checkMap[group.addr] = true
                }
            }
        }
        // With no selectable groups, the dialog's positive button opens GroupActivity in
        // create-only mode. Its result triggers initdata again.
        if (mAllGroupsList.size == 0) {
            showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.no_group_for_light_auto),
                { di, _ ->
                    di.dismiss()
                    if (registerForActivityLauncher != null) {
                        var intent = Intent(context, GroupActivity::class.java)
                        intent.putExtra("target_fragment", "group_create_only")
                        registerForActivityLauncher?.launch(intent)
                    }
                }, { di, _ -> di.dismiss() })
        }

        autoLightGroupAdapter?.notifyDataSetChanged()

    }

    /************************************
     *                 menu
     *************************************/
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes any items already in the menu so that only the save item from this menu resource
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            didClickSave()
        }
        // Every menu item counts as handled, not only save.
        return true
    }

    /************************************
     *                 Utils
     *************************************/
    private fun clearAllCollection() {
        mAllGroupsList.clear()
        checkMap.clear()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves mAutomationActivity null.
        if (context is AutomationActivity)
            mAutomationActivity = context
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun lazyFetchData() {

    }

    override fun onDestroy() {
        super.onDestroy()
        registerForActivityLauncher?.unregister()
        // After closing, mRealm is set to null so that a later initdata call opens a new instance
        // instead of using the closed one.
        mRealm?.close()
        mRealm = null
    }

    /************************************
     *                adapter
     *************************************/
    inner class AutoLightGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>)
        :CustomBaseAdapter<GroupObject, AutoLightGroupAdapter.AutoLightGroupHolder>(layoutId, list){
        /**
         * Maps adapter position to the checkbox currently bound there.
         */
        private val cbMap = HashMap<Int,CheckBox>() //for only select 1
        /**
         * Item views whose selected background setAllCheckFalse clears.
         */
        private val allItemView = ArrayList<View>()

        override fun onCreateCustomViewHolder(view: View): AutoLightGroupHolder {
            return AutoLightGroupHolder(view)
        }

        override fun onBindCustomViewHolder(autoLightGroupHolder: AutoLightGroupHolder, groupObject: GroupObject) {
            if (groupObject.bgName.isNullOrEmpty()){
                val pos = autoLightGroupHolder.adapterPosition
                // Backgrounds cycle by position. Example: with 4 entries in mArrayBgs, position 5
                // uses index 5 % 4 = 1.
                val bgCode = mArrayBgs[pos%mArrayBgs.size]
                autoLightGroupHolder.light_group_item_bg.setBackgroundResource(bgCode)
            }else{
                // Looks up a drawable by name. getIdentifier returns 0 when no drawable has that
                // name.
                val imgId = autoLightGroupHolder.itemView.context.resources.getIdentifier(groupObject.bgName,"drawable",
                    autoLightGroupHolder.itemView.context.packageName)
                autoLightGroupHolder.light_group_item_bg.setBackgroundResource(imgId)
            }
            autoLightGroupHolder.itemName.text = groupObject.name
            if (checkMap[groupObject.addr] == true) {
                autoLightGroupHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            }else{
                autoLightGroupHolder.itemView.setBackgroundResource(0)
            }
            // Detaches the old listener before setting isChecked. Otherwise restoring the state of
            // a recycled view would run the previous row's listener and change the selection.
            autoLightGroupHolder.itemCheckBox.setOnCheckedChangeListener(null)
            autoLightGroupHolder.itemCheckBox.isChecked =if (checkMap.containsKey(groupObject.addr)) checkMap[groupObject.addr]!! else false
            // A recycled checkbox may still be stored under its old position. Removing it first
            // keeps each checkbox under exactly one key.
            cbMap.entries.removeAll { it.value === autoLightGroupHolder.itemCheckBox }
            cbMap[autoLightGroupHolder.adapterPosition] = autoLightGroupHolder.itemCheckBox
            allItemView.add(autoLightGroupHolder.itemView)
            autoLightGroupHolder.itemCheckBox.setOnCheckedChangeListener{_,isChecked ->
                /*make sure only 1 select*/
                setAllCheckFalse()
                if (isChecked){
                    setOneCheck(autoLightGroupHolder.adapterPosition, groupObject)
                    autoLightGroupHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
            }
        }

        private fun setAllCheckFalse(){
            for (item in allItemView){
                item.setBackgroundResource(0)
            }
            for(cbEntry in cbMap){
                cbEntry.value.isChecked = false
            }
            for(checkEntry in checkMap){
                checkMap[checkEntry.key] = false
            }
        }
        private fun setOneCheck(isCheckedPosition:Int, bean: GroupObject){
            for(cbEntry in cbMap){
                // Only the checkbox stored under the chosen position stays checked.
                cbEntry.value.isChecked = cbEntry.key == isCheckedPosition
            }
            for(checkEntry in checkMap){
                // Exactly the key equal to bean.addr becomes true, and all other keys become
                // false.
                checkMap[checkEntry.key] = if (bean.addr == checkEntry.key) true else false
            }
        }

        inner class AutoLightGroupHolder(itemView: View) : CustomBaseHolder(itemView){
            /**
             * Row views, looked up once per holder.
             */
            var itemName:TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox:CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg:ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }
    }



}
