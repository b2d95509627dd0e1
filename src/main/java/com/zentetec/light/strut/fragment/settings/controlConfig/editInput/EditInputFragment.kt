/*
 * Shows the groups as a single-choice list so the user can bind one input to a group, with buttons
 * to open a tune screen or clear the input's tag. newInstance passes the input number and a DMX
 * flag. onCreate loads the matching InputObject from Realm. initViews builds the list, and
 * showAllgroupList fills it and marks the group the input already uses in checkMap. The adapter's
 * checkbox listeners keep checkMap in step with the ticked row. Saving sends the chosen group's
 * addr to the presenter, whose callbacks close the loading dialog and report the result. The Realm
 * instance opened in onCreate is closed in onDestroy.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.editInput

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.GroupObject
import com.zentetec.light.common.realmObject.InputObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.utils.ArrayBgUtils

import io.realm.Realm

/**
 * Bundle key for the input number, written by newInstance and read back in onCreate.
 */
const val INPUT_ADDR = "input_addr"

/**
 * Bundle key for the flag that, when true, hides the clear-tag button.
 */
const val INPUT_HAS_DMX = "input_has_dmx"

class EditInputFragment : BaseFragment(), EditInputContract.View, View.OnClickListener {

    companion object {
        /**
         * The values go into the arguments Bundle rather than a constructor, so they survive when
         * the system re-creates the fragment.
         */
        @JvmStatic
        fun newInstance(input_addr: Int, hasDMX: Boolean): EditInputFragment {
            val fragment = EditInputFragment()
            val bundle = Bundle()
            bundle.putInt(INPUT_ADDR, input_addr)
            bundle.putBoolean(INPUT_HAS_DMX, hasDMX)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var input_addr: Int = 0
    private var hasDMX: Boolean = false
    private var mContext: Context? = null
    private var mEditInputAdapter: EditInputAdapter? = null
    private var mEditInputPresenter: EditInputPresenter? = null
    private var mAllGroupsList = ArrayList<GroupObject>()
    /**
     * Maps each listed group's addr to whether it is the chosen one; startModifyInput reads it to
     * pick the address to bind.
     */
    private val checkMap = HashMap<Int, Boolean>()

    /**
     * Row backgrounds picked by adapter position modulo the array size, so rows cycle through
     * them.
     */
    private val mArrayBgs: IntArray = ArrayBgUtils.mArrayBgs

    private var mRealm: Realm? = null
    private var inputObject: InputObject? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep their defaults and inputObject stays null, so the
        // toolbar gets no title and onBindCustomViewHolder leaves every row unfilled.
        arguments?.let {
            input_addr = it.getInt(INPUT_ADDR)
            hasDMX = it.getBoolean(INPUT_HAS_DMX)
            mRealm = Realm.getDefaultInstance()
            mRealm?.let {
                // Matches on the "input" field; findFirst gives null when no object matches.
                inputObject = it.where(InputObject::class.java).equalTo("input", input_addr).findFirst()
            }
        }
        mEditInputPresenter = EditInputPresenter()
    }

    override fun getLayoutId(): Int = R.layout.fragment_edit_input

    override fun initViews() {
        initToolbar()
        // Attached before the list is filled, so presenter callbacks can reach this view.
        mEditInputPresenter?.attach(this)
        mEditInputAdapter = EditInputAdapter(R.layout.adapter_edit_item_with_select, mAllGroupsList)
        requireView().findViewById<RecyclerView>(R.id.edit_input_recycler_view).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.edit_input_recycler_view).adapter = mEditInputAdapter
        // For input number 2 the clear button is hidden, as it is whenever hasDMX is true.
        if (input_addr == 2) {
            requireView().findViewById<Button>(R.id.bt_edit_input_clear).visibility = View.GONE
        }
        if (hasDMX) {
            requireView().findViewById<Button>(R.id.bt_edit_input_clear).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.bt_edit_input_tune).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.bt_edit_input_clear).setOnClickListener(this)
        // Tapping anywhere on a row toggles its checkbox, which fires the adapter's checked-change
        // listener and updates the selection just as a tap on the box itself would.
        mEditInputAdapter?.setOnItemClickListener { view, groupObject, position ->
            val checkBox = view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            checkBox.isChecked = !checkBox.isChecked
        }
        initdata()
    }

    override fun onClick(v: View) {
        if (v == requireView().findViewById<Button>(R.id.bt_edit_input_tune)) {
            SettingsActivity.startTuneMinFragment(activity, input_addr)
        } else if (v == requireView().findViewById<Button>(R.id.bt_edit_input_clear)) {
            // The loading dialog stays up until showClearSuccess or showClearFail dismisses it.
            showLoading(getString(R.string.configuring_Input), getString(R.string.clear_0_10v_tag))
            mEditInputPresenter?.clearInputTag(input_addr)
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

    override fun lazyFetchData() {

    }

    private fun initdata() {
        showAllgroupList()
    }

    private fun initToolbar() {
        setHasOptionsMenu(true)
        inputObject?.let {
            setToolbarTitle(it.name, true)
        }
        setTips(null, getString(R.string.tip_edit_input_fragment))
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            startModifyInput()
        }
        // Returns true for every item, so no menu selection is passed on to other handlers.
        return true
    }

    private fun startModifyInput() {
        LogUtil.d(checkMap.toString())
        // Stays 0 when no entry in checkMap is true, so 0 is then sent as the address.
        var addr = 0
        checkMap.forEach { (index, state) ->
            if (state) {
                addr = index
            }
        }
        showLoading(getString(R.string.configuring_Input), null)
        // The address type is always passed as 1 from this screen.
        mEditInputPresenter?.bindInput(input_addr, 1, addr)
    }

    override fun showBindSuccess(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.modify_input_successfully))
        // The bound group's addr goes back to the caller in the "addr" extra before the screen is
        // popped.
        val intent = Intent().apply {
            putExtra("addr", addr)
        }
        setResult(Activity.RESULT_OK, intent)
        activity?.onBackPressed()
    }

    override fun showBindFail(addr: Int) {
        dismissLoading()
        toastMsg(getString(R.string.modify_input_fail))
    }

    /**
     * On success this closes the screen without setting a result, unlike showBindSuccess.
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

    /**
     * Copies the groups, sorted by name, out of Realm so the adapter holds unmanaged objects,
     * leaves out those with addr 255, and gives checkMap one entry per group that is true only
     * where the addr equals the input's. For example, groups with addr 3 and 5 and an input whose
     * addr is 5 give checkMap {3=false, 5=true}.
     */
    private fun showAllgroupList() {
        clearAllCollection()
        // Needed when the fragment had no arguments, since onCreate opens Realm only when
        // arguments exist.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        mRealm?.let {
            val results = it.copyFromRealm(it.where(GroupObject::class.java).findAll().sort("name"))
                .filter { it.addr != 255 }
            for (i in results.indices) {
                mAllGroupsList.add(results[i])
                inputObject?.let {
                    checkMap[results[i].addr] = it.addr == results[i].addr
                }
            }
        }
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
        // Only the view link is dropped here. The presenter and Realm are released in onDestroy
        // because the fragment can outlive its view.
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
        mRealm?.close()
        mRealm = null
    }

    inner class EditInputAdapter(layoutId: Int, list: ArrayList<GroupObject>) : CustomBaseAdapter<GroupObject, EditInputAdapter.EditInputHolder>(layoutId, list) {

        /**
         * Maps an adapter position to the checkbox bound there, so setOneCheck can tick one box by
         * position.
         */
        private val cbMap = HashMap<Int, CheckBox>()
        /**
         * Every row view bound so far, whose backgrounds setAllCheckFalse resets.
         */
        private val allItemView = ArrayList<View>()

        override fun onCreateCustomViewHolder(view: View): EditInputHolder = EditInputHolder(view)

        override fun onBindCustomViewHolder(editInputHolder: EditInputHolder, groupObject: GroupObject) {
            inputObject?.let {
                val drawableSize = mArrayBgs.size
                editInputHolder.edit_input_item_bg.setBackgroundResource(mArrayBgs[editInputHolder.adapterPosition % drawableSize])
                editInputHolder.itemName.text = groupObject.name
                // Removing the listener before setting isChecked keeps a recycled row's previous
                // listener from firing and rewriting checkMap while its state is restored.
                editInputHolder.itemCheckBox.setOnCheckedChangeListener(null)
                editInputHolder.itemCheckBox.isChecked = it.addr == groupObject.addr
                if (editInputHolder.itemCheckBox.isChecked) {
                    editInputHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    editInputHolder.itemView.setBackgroundResource(0)
                }
                // A recycled holder's checkbox may still be stored under its old position, so it
                // is removed first to keep each checkbox under a single key.
                cbMap.values.remove(editInputHolder.itemCheckBox)
                cbMap[editInputHolder.adapterPosition] = editInputHolder.itemCheckBox
                allItemView.add(editInputHolder.itemView)
                // Any change first clears every row and checkMap entry. Only a change to checked
                // then selects this row, so unticking the current choice leaves no group selected.
                editInputHolder.itemCheckBox.setOnCheckedChangeListener { buttonView, isChecked ->
                    setAllCheckFalse()
                    if (isChecked) {
                        setOneCheck(editInputHolder.adapterPosition, groupObject)
                        editInputHolder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                    }
                }
            }
        }

        private fun setAllCheckFalse() {
            allItemView.forEach {
                it.setBackgroundResource(0)
            }
            cbMap.forEach { (_, checkBox) ->
                checkBox.isChecked = false
            }
            checkMap.forEach { (key, _) ->
                checkMap[key] = false
            }
        }

        /**
         * Ticks only the box stored at the given position and sets true only the checkMap key
         * equal to the group's addr. For example, choosing the group with addr 5 turns {3=true,
         * 5=false} into {3=false, 5=true}.
         */
        private fun setOneCheck(isCheckedPosition: Int, groupObject: GroupObject) {
            cbMap.forEach { (index, checkBox) ->
                checkBox.isChecked = index == isCheckedPosition
            }
            checkMap.forEach { (key, _) ->
                checkMap[key] = groupObject.addr == key
            }
        }

        inner class EditInputHolder(itemView: View) : CustomBaseHolder(itemView) {
            var itemName = itemView.findViewById<TextView>(R.id.tv_edit_item_with_select_name)
            var itemCheckBox = itemView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            var edit_input_item_bg = itemView.findViewById<ConstraintLayout>(R.id.edit_item_with_select_bg)
        }
    }
}
