/*
 * Shows every stored light group as a single-choice list and, when Save is pressed, reports the
 * chosen group's address to listeners through RxBus. The arguments set the preselected group.
 * initdata loads the groups from the default Realm as detached copies sorted by name, puts them
 * into the list the adapter shares, and records each address in checkMap. When no group exists, a
 * dialog offers to open GroupActivity, and returning from it reloads the list. checkMap holds the
 * selection state read by binding, by the checkbox listeners and by the save handler, while the
 * adapter also caches checkboxes by position so it can update rows already on screen.
 */
package com.zentetec.lightcn.strut.fragment.automations.light

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.activity.GroupActivity
import com.zentetec.lightcn.strut.fragment.automations.light.event.LightGroupEvent
import com.zentetec.lightcn.strut.utils.ArrayBgUtils
import io.realm.Realm

const val TAG_AUTOMATION_LIGHT_GROUP_FRAGMENT = "AutoLightGroupsFragment"
private const val ARG_AUTOADDR = "autoAddr"
private const val ARG_GROUPADDR = "groupId"

const val REQUEST_CODE_AUTO_TO_CREATE_GROUP =
    0x0001
const val RESULT_CODE_OK =
    0x0001

/**
 * A simple [Fragment] subclass.
 * Use the [AutoLightGroupsFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AutoLightGroupsFragment : BaseFragment() {
    /**
     * Launches group creation; the callback ignores the result and just reloads the list through
     * initdata.
     */
    private var registerForActivityLauncher: ActivityResultLauncher<Intent>? = null

    private var mAutoAddr = -1
    private var mGroupAddr = -1
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    /**
     * Maps each group addr to whether it is selected; initdata clears and refills it, and it is
     * read when rows bind and when Save is pressed.
     */
    private val checkMap = HashMap<Int, Boolean>()

    private var mRealm: Realm? = null
    private var automationObject: AutomationObject? = null

    private var mAutomationActivity: AutomationActivity? = null
    private var mAllGroupsList: ArrayList<GroupObject> = ArrayList()

    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_light_groups
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)

        // Without arguments both addrs stay -1 and no Realm is opened here; initdata then opens
        // one itself.
        arguments?.let {
            mAutoAddr = it.getInt(ARG_AUTOADDR, mAutoAddr)
            mGroupAddr = it.getInt(ARG_GROUPADDR, mGroupAddr)
            mRealm = Realm.getDefaultInstance()
            // Only a positive automation addr is looked up; the default -1 leaves automationObject
            // null.
            if (mAutoAddr > 0)
            //update automation by addr
                automationObject = mRealm?.where(AutomationObject::class.java)
                    ?.equalTo("addr", mAutoAddr)
                    ?.findFirst()
        }
        // Registered in onCreate because the Activity Result API requires registration before the
        // fragment is started.
        registerForActivityLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ -> initdata() }
    }

    override fun initViews() {
        initToolbar()

        // The adapter holds the same list instance that initdata refills, so notifyDataSetChanged
        // is enough to show new data.
        autoLightGroupAdapter = AutoLightGroupAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_light_groups).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_light_groups).adapter = autoLightGroupAdapter
        autoLightGroupAdapter?.setOnItemClickListener { view: View, _: GroupObject, _: Int ->
            val cb = view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            // Toggling the box fires the change listener set in onBindCustomViewHolder, so tapping
            // a row selects it the same way as tapping its box.
            cb.isChecked = !cb.isChecked
        }
        initdata()
    }

    private fun didClickSave() {
        LogUtil.d(checkMap.toString())
        // If several entries are true, the last one in HashMap iteration order wins; with none,
        // checkIndex stays -1.
        var checkIndex = -1
        for ((addr, isCheck) in checkMap) {
            if (isCheck) {
                checkIndex = addr
            }
        }
        // Only a positive addr counts as a selection; for example, an addr of 0 posts
        // LightGroupEvent(null), just as when nothing is selected.
        if (checkIndex > 0) {
            RxBus.post(LightGroupEvent(checkIndex))
        } else {
            RxBus.post(LightGroupEvent(null))
         }
        // Leaves the screen through the host activity; when the host is not an AutomationActivity,
        // nothing navigates back.
        mAutomationActivity?.onBackPressed()
    }

    private fun initdata() {
        // Clearing first keeps repeated loads, such as after returning from group creation, from
        // duplicating rows.
        clearAllCollection()

        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }

        // copyFromRealm returns unmanaged copies, so the list entries are detached from the
        // Realm's live results.
        val groups: MutableList<GroupObject>? = mRealm?.run {
            copyFromRealm(where(GroupObject::class.java).findAll().sort("name"))
        }
        if (groups != null) {
            for (groupObject in groups) {
                mAllGroupsList.add(groupObject)
                // Every group starts unselected, and only the one whose addr equals mGroupAddr is
                // marked; with the default -1, none is.
                checkMap[groupObject.addr] = false
                if (mGroupAddr == groupObject.addr) {
                    checkMap[groupObject.addr] = true
                }
            }
        }

        // An empty list prompts the user to create a group; the positive button opens
        // GroupActivity in create-only mode through the launcher, whose callback reloads this
        // list.
        if (mAllGroupsList.size ==0) {
            showMsgDialog(
                getString(R.string.STRUT),
                getString(R.string.no_group_for_light_auto),
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    val intent = Intent(context, GroupActivity::class.java)
                    intent.putExtra("target_fragment", "group_create_only")
                    registerForActivityLauncher?.launch(intent)
                },
                { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                }
            )
        }

        autoLightGroupAdapter?.notifyDataSetChanged()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing drops menu items added elsewhere before the save menu is inflated, so only Save
        // is shown.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            didClickSave()
        }
        // Every item is reported as handled, not just Save.
        return true
    }

    private fun clearAllCollection() {
        mAllGroupsList.clear()
        checkMap.clear()
    }

    private var autoLightGroupAdapter: AutoLightGroupAdapter? = null

    inner class AutoLightGroupAdapter(layoutId: Int, list: ArrayList<GroupObject>) :
        CustomBaseAdapter<GroupObject, AutoLightGroupAdapter.AutoLightGroupHolder>(layoutId, list) {
        /**
         * Maps each adapter position to the checkbox last bound there, so boxes of visible rows
         * can change without a rebind.
         */
        private val cbMap = HashMap<Int, CheckBox>()
        /**
         * Each bind appends the item view here, so the highlight can be cleared on all of them at
         * once.
         */
        private val allItemView = ArrayList<View>()

        override fun onCreateCustomViewHolder(view: View): AutoLightGroupHolder {
            return AutoLightGroupHolder(view)
        }

        override fun onBindCustomViewHolder(
            autoLightGroupHolder: AutoLightGroupHolder,
            groupObject: GroupObject
        ) {
            if (groupObject.bgName.isNullOrEmpty()) {
                // Without a stored bgName, the background cycles through mArrayBgs by position;
                // for example, position 5 with 4 entries uses index 1.
                val resId = autoLightGroupHolder.adapterPosition % this@AutoLightGroupsFragment.mArrayBgs.size
                autoLightGroupHolder.light_group_item_bg.setBackgroundResource(this@AutoLightGroupsFragment.mArrayBgs[resId])
            } else {
                // Resolves the drawable by its name; getIdentifier returns 0 when no such drawable
                // exists, and resource 0 sets no background.
                val resId = autoLightGroupHolder.itemView.context.resources.getIdentifier(
                    groupObject.bgName, "drawable", autoLightGroupHolder.itemView.context
                        .packageName
                )
                autoLightGroupHolder.light_group_item_bg.setBackgroundResource(resId)
            }
            autoLightGroupHolder.itemName.text = groupObject.name

            // Selected rows get the highlight; resource 0 clears any highlight left over from a
            // recycled row.
            if (checkMap[groupObject.addr] == true) {
                autoLightGroupHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                autoLightGroupHolder.itemView.setBackgroundResource(0)
            }
            // Detaching the listener first keeps the isChecked assignment below from running the
            // previous row's listener and rewriting checkMap.
            autoLightGroupHolder.itemCheckBox.setOnCheckedChangeListener(null)
            autoLightGroupHolder.itemCheckBox.isChecked = checkMap[groupObject.addr] ?: false
            // A recycled holder's checkbox is removed from its old position key, so each checkbox
            // is stored under one position only.
            cbMap.entries.removeAll { it.value === autoLightGroupHolder.itemCheckBox }
            cbMap[autoLightGroupHolder.adapterPosition] = autoLightGroupHolder.itemCheckBox
            allItemView.add(autoLightGroupHolder.itemView)

            // Any change first clears every selection, then a check selects just this row, giving
            // single choice; unchecking leaves nothing selected.
            autoLightGroupHolder.itemCheckBox.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                setAllCheckFalse()
                if (isChecked) {
                    setOneCheck(autoLightGroupHolder.adapterPosition, groupObject)
                    autoLightGroupHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                }
            }
        }

        /**
         * Resets the highlight on every recorded view, every cached checkbox and every checkMap
         * entry, so the caller can then mark a single row.
         */
        private fun setAllCheckFalse() {
            for (view in allItemView) {
                view.setBackgroundResource(0)
            }
            for ((_, cb) in cbMap) {
                cb.isChecked = false
            }
            for ((groupAddr, _) in checkMap) {
                checkMap[groupAddr] = false
            }
        }

        /**
         * Checks only the cached box at isCheckedPosition and sets true in checkMap only for
         * data.addr; rows not on screen take their state from checkMap when they are bound.
         */
        private fun setOneCheck(isCheckedPosition: Int, data: GroupObject) {
            for ((position, cb) in cbMap) {
                cb.isChecked = position == isCheckedPosition
            }
            for ((groupAddr, _) in checkMap) {
                checkMap[groupAddr] = data.addr == groupAddr
            }
        }

        inner class AutoLightGroupHolder(itemView: View) : CustomBaseHolder(itemView) {
            var itemName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.com_automations), true)
    }

    /**
     * The activity reference is kept only when the host is an AutomationActivity and is dropped in
     * onDetach; didClickSave uses it to navigate back.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the launcher and closes the Realm opened in onCreate or initdata; nulling
        // mRealm makes a later initdata open a fresh instance.
        registerForActivityLauncher?.unregister()
        mRealm?.close()
        mRealm = null
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment editing existed automation.
         *
         * @param addr Automation addr/id.
         * @param groupId Addr of the preselected group, if any.
         * @return A new instance of fragment AutoLightGroupsFragment.
         */
        @JvmStatic
        fun newInstance(addr: Int, groupId: Int?) =
            AutoLightGroupsFragment().apply {
                arguments = Bundle().apply {
                    putInt(ARG_AUTOADDR, addr)
                    // groupId is stored only when given; otherwise mGroupAddr keeps -1 and no
                    // group is preselected.
                    if (groupId !=  null) {
                        putInt(ARG_GROUPADDR, groupId)
                    }
                }
            }
    }
}
