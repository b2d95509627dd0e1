/*
 * Lets the user pick which group an input is bound to. The input address and DMX flag arrive
 * through the arguments bundle, the input is looked up in Realm, and every group is listed by name
 * with a checkbox. The group whose addr matches the input's addr starts checked. The adapter keeps
 * checkMap to a single selection, and the save menu sends that group's addr to the presenter.
 * Presenter callbacks close the loading dialog, show a toast and, on success, go back. The
 * presenter is attached in initViews, detached in onDestroyView and destroyed in onDestroy, which
 * also closes the Realm.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.editInput

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.realmObject.InputObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm
import io.realm.kotlin.where
import kotlinx.android.synthetic.main.fragment_edit_input.*

private const val INPUT_ADDR = "input_addr"
/**
 * Keys for the arguments bundle, written by newInstance and read back in onCreate.
 */
private const val INPUT_HAS_DMX = "input_has_dmx"

@SuppressLint("NotifyDataSetChanged")
class EditInputFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {

    private var mEditInputAdapter: EditInputAdapter? = null
    private var mEditInputPresenter: EditInputPresenter? = null
    /**
     * Opened in onCreate, or in showAllgroupList if still null, and closed in onDestroy. Groups
     * are copied out of Realm, so the list stays usable after close.
     */
    private var mRealm: Realm? = null

    private var mContext : Context? = null  // activity的上下文

    private val mAllGroupsList = ArrayList<GroupObject>()
    /**
     * Holds one entry per group addr only when inputObject exists; the adapter keeps at most one
     * value true, and startModifyInput reads it.
     */
    private val checkMap = HashMap<Int, Boolean>()  // 存储选择项， key为addr

    private var inputObject: InputObject? = null
    /**
     * Matched against the "input" field of InputObject, and sent as the group argument to
     * clearInputTag.
     */
    private var input_addr : Int = 0
    private var hasDMX = false

    private val mArrayBgs = ArrayBgUtils.mArrayBgs


    companion object {
        @JvmStatic
        fun newInstance(input_addr: Int, hasDMX: Boolean) = EditInputFragment().apply {
            arguments = Bundle().apply {
                putInt(INPUT_ADDR, input_addr)
                putBoolean(INPUT_HAS_DMX, hasDMX)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, input_addr stays 0, inputObject stays null and no Realm is opened
        // here.
        arguments?.let {
            input_addr = it.getInt(INPUT_ADDR)
            hasDMX = it.getBoolean(INPUT_HAS_DMX)
            mRealm = Realm.getDefaultInstance()
            mRealm?.let { realm ->
                inputObject = realm.where<InputObject>().equalTo("input", input_addr).findFirst()
            }
        }
        mEditInputPresenter = EditInputPresenter()
    }

    override fun lazyFetchData() {
    }

    override fun getLayoutId(): Int = R.layout.fragment_edit_input

    override fun initViews() {
        initToolbar()
        mEditInputPresenter?.attach(this)
        mEditInputAdapter = EditInputAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        // The RecyclerView gets its adapter here, and initdata runs last so the list fills an
        // adapter that already exists.
        edit_input_recycler_view.layoutManager = LinearLayoutManager(mContext)
        edit_input_recycler_view.adapter = mEditInputAdapter
        // The clear button is hidden for input 2 and for any input flagged as DMX.
        if (input_addr == 2){
            bt_edit_input_clear.visibility =View.GONE
        }

        if (hasDMX){
            bt_edit_input_clear.visibility = View.GONE
        }

        bt_edit_input_tune.setOnClickListener(this)
        bt_edit_input_clear.setOnClickListener(this)

        // tapping a row toggles its checkbox
        mEditInputAdapter?.setOnItemClickListener { view, _, _ ->
            val cbItem: CheckBox = view.findViewById(R.id.edit_item_with_select_checkbox)
            // Toggling fires the checkbox listener set in onBindCustomViewHolder, which applies
            // single selection.
            cbItem.isChecked = !cbItem.isChecked
        }

        initdata()
    }

    override fun onClick(v: View) {
        when (v) {
            bt_edit_input_tune -> SettingsActivity.startTuneMinFragment(
                activity as Activity,
                input_addr
            )
            bt_edit_input_clear -> {
                showLoading(getString(R.string.configuring_Input), getString(R.string.clear_0_10v_tag))
                val group = input_addr
                mEditInputPresenter?.clearInputTag(group)
            }
        }
    }

    override fun showClearSuccess(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_clear_0_10v_tag_successfully))
    }

    override fun showClearFail(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.tip_clear_0_10v_tag_fail))
    }


    @SuppressLint("NotifyDataSetChanged")
    private fun initdata() {
        showAllgroupList()
    }

    private fun initToolbar() {
        setHasOptionsMenu(true)
        // The toolbar title is set only when the input was found in Realm.
        inputObject?.let { setToolbarTitle(it.name, true) } // input
        setTips(null, getString(R.string.tip_edit_input_fragment))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Removes items the host already added before inflating the save menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            startModifyInput()
        }
        // Returns true for every item, so no item selection is passed on.
        return true
    }

    private fun startModifyInput() {
        LogUtil.d(checkMap.toString())

        // Takes the key of any true entry; with one selection that is its group addr, e.g.
        // {3:false, 7:true} gives 7. With none selected or an empty map, 0 is sent.
        var addr = 0
        for ((key, value) in checkMap) {
            if (value) {
                addr = key
            }
        }

        showLoading(getString(R.string.configuring_Input), null)
        mEditInputPresenter?.bindInput(input_addr,1, addr)

    }

    override fun showBindSuccess(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.modify_input_successfully))
        val intent = Intent()
        // The chosen group addr goes back under the "addr" extra with RESULT_OK.
        intent.putExtra("addr", addr)
        setResult(Activity.RESULT_OK, intent)
        activity?.onBackPressed()
    }

    override fun showBindFail(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.modify_input_fail))
    }

    /**
     * Reports success the same way as showBindSuccess but returns no result data.
     */
    override fun showConfigResult(success: Boolean) {
        dismissLoading()
        if (success) {
            toastMsg(getString(R.string.modify_input_successfully))
            activity?.onBackPressed()
        } else {
            toastMsg(getString(R.string.modify_input_fail))
        }
    }

    private fun showAllgroupList() {
        // Clearing first keeps a reload from adding the groups twice.
        clearAllCollection()
        if (mRealm == null) mRealm = Realm.getDefaultInstance()
        mRealm?.let { realm ->

            val groups = realm
                .copyFromRealm(realm.where<GroupObject>().findAll().sort("name"))


            groups?.let { mGroups ->
                for (i in 0 until mGroups.size) {
                    mAllGroupsList.add(mGroups[i]) // add all groups
                    // The group matching the input's current addr starts true, e.g. inputObj.addr
                    // 5 gives {5:true} and false for the others.
                    inputObject?.let { inputObj ->
                        checkMap[mGroups[i].addr] = inputObj.addr == mGroups[i].addr

                    }

                }
            }
        }
        // The adapter shares mAllGroupsList, so a full refresh shows the new contents.
        mEditInputAdapter?.notifyDataSetChanged()
    }

    private fun clearAllCollection() {
        mAllGroupsList.clear()
        checkMap.clear()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching here stops presenter callbacks from touching views that no longer exist.
        mEditInputPresenter?.detach()
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onDestroy() {
        super.onDestroy()
        clearAllCollection()
        mEditInputPresenter?.destroy()
        mEditInputPresenter = null
        // Closes the instance opened in onCreate or showAllgroupList.
        mRealm?.close()
        mRealm = null
    }

    inner class EditInputAdapter(layoutId: Int, list: ArrayList<GroupObject>) :
        CustomBaseAdapter<GroupObject, EditInputAdapter.EditInputHolder>(layoutId, list) {

        inner class EditInputHolder(itemView: View) : CustomBaseHolder(itemView) {
            var itemName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)

            var edit_input_item_bg : ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }

        /**
         * Maps adapter position to the checkbox currently shown there, so selection can be cleared
         * across the visible rows.
         */
        private val cbMap = HashMap<Int, CheckBox>()
        /**
         * Every bound row view is added, recycled ones included, so the same view can appear more
         * than once.
         */
        private val allItemView = ArrayList<View>()

        override fun onCreateCustomViewHolder(view: View): EditInputHolder = EditInputHolder(view)

        override fun onBindCustomViewHolder(editInputHolder: EditInputHolder, groupObject: GroupObject) {

            // Rows show nothing when the input was not found.
            if (inputObject != null) {
                val input = inputObject
                if (input != null) {
                    //background color
                    val i = (editInputHolder.adapterPosition)%(mArrayBgs.size)
                    // The background index is the position modulo mArrayBgs.size, e.g. position 5
                    // with 4 backgrounds uses index 1.
                    val k = mArrayBgs[i]

                    editInputHolder.edit_input_item_bg.setBackgroundResource(k)

                    editInputHolder.itemName.text = groupObject.name
                    // The old listener is removed first, so setting isChecked for this binding
                    // does not run a listener from an earlier row.
                    editInputHolder.itemCheckBox.setOnCheckedChangeListener(null)
                    // The checked state on bind comes from the stored input's addr, not from
                    // checkMap.
                    editInputHolder.itemCheckBox.isChecked = input.addr == groupObject.addr
                    if (editInputHolder.itemCheckBox.isChecked){
                        editInputHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)

                    }else{
                        editInputHolder.itemView.setBackgroundResource(0)
                    }

                    // A recycled holder's checkbox is removed from its old position first, so each
                    // checkbox sits under one position only.
                    cbMap.values.remove(editInputHolder.itemCheckBox)
                    cbMap[editInputHolder.adapterPosition] = editInputHolder.itemCheckBox
                    allItemView.add(editInputHolder.itemView)

                    editInputHolder.itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                        setAllCheckFalse()
                        if (isChecked) {
                            setOneCheck(editInputHolder.adapterPosition, groupObject)
                            editInputHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)

                        }
                    }
                }
            }
        }


        /**
         * Resets row backgrounds, the tracked checkboxes and every checkMap entry.
         */
        private fun setAllCheckFalse() {
            for (i in allItemView){
                i.setBackgroundResource(0)
            }
            for ((_, value) in cbMap) {
                value.isChecked = false
            }
            for ((key, _) in checkMap) {
                checkMap[key] = false
            }
        }


        /**
         * Checks only the checkbox at the given position and marks only this group's addr true in
         * checkMap.
         */
        private fun setOneCheck(isCheckedPosition: Int, groupObject: GroupObject) {
            for ((key, value) in cbMap) {
                value.isChecked = key == isCheckedPosition
            }
            for ((key, _) in checkMap) {
                checkMap[key] = groupObject.addr == key
            }
        }
    }
}
