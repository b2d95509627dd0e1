/*
 * Lists every automation stored in Realm with type 1, sorted by name, each row with a checkbox,
 * and copies the fixture and group shadows of the checked ones into the shared
 * OccuAutoShadowMapUtils store. checkMap, keyed by automation addr, carries the selection:
 * showAllStandAutoList fills it with false, the row checkbox listener updates it, and
 * sendCloneData and clonedataToMapUtils read it. If clone addresses are already stored, a dialog
 * asks first: confirming clones, cancelling pops back without cloning. After cloning, the fragment
 * sends a local broadcast, pops itself and opens the edit page when no fragment tagged
 * "AutoActionsEditFragment" is found.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.CustomBaseAdapter
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.utils.ArrayBgUtils

import io.realm.Realm

import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

/**
 * Argument keys written by newInstance and read back in onCreate.
 */
private const val KEY_ACTIONTYPE = "actionType"
private const val KEY_AUTO_ADDR = "auto_addr"
const val TAG_AUTOMATION_CLONE_FRAGMENT = "AutoCloneFragment"

class AutoCloneFragment : BaseFragment() {
    /**
     * Selection state per automation addr; every listed automation starts with an entry of false,
     * and automations sharing an addr share one entry.
     */
    private val checkMap = HashMap<Int, Boolean>()
    /**
     * Stays -1 when the argument is missing, because getInt is given the current value as its
     * default.
     */
    private var mAutoAddr: Int = -1
    private var mActionType: String? = null        //记录当前自动化页面类型
    private var mAutomationActivity: AutomationActivity? = null
    private var mAutoCloneAdapter: AutoCloneAdapter? = null
    private var mRealm: Realm? = null
    /**
     * Default row backgrounds, picked by position modulo size: with 4 entries, position 6 uses
     * index 2.
     */
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    private val mAllStandAutosList = ArrayList<AutomationObject>()    //记录查询的所有可用自动化列表

    companion object {
        @JvmStatic
        fun newInstance(actionType: String, autoAddr: Int): AutoCloneFragment {
            val args = Bundle()
            args.putString(KEY_ACTIONTYPE, actionType)
            args.putInt(KEY_AUTO_ADDR, autoAddr)
            val fragment = AutoCloneFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The Realm opened here feeds showAllStandAutoList and is closed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mActionType = it.getString(KEY_ACTIONTYPE)
            mAutoAddr = it.getInt(KEY_AUTO_ADDR, mAutoAddr)
        }
        mRealm = Realm.getDefaultInstance()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_auto_action_clone
    }

    override fun initViews() {
        initToolbar()
        // The adapter holds the same list instance, so refilling mAllStandAutosList and calling
        // notifyDataSetChanged is enough to refresh the rows.
        mAutoCloneAdapter = AutoCloneAdapter(R.layout.adapter_edit_item_with_select, mAllStandAutosList)
        view?.findViewById<RecyclerView>(R.id.recycler_auto_action_clone)?.layoutManager = LinearLayoutManager(mAutomationActivity)
        view?.findViewById<RecyclerView>(R.id.recycler_auto_action_clone)?.adapter = mAutoCloneAdapter
        view?.findViewById<Button>(R.id.bt_auto_action_clone)?.setOnClickListener {
            sendCloneData()
        }

        // Tapping a row only flips its checkbox; the checkbox listener set in
        // onBindCustomViewHolder then records the new state in checkMap and recolors the row.
        mAutoCloneAdapter?.setOnItemClickListener { itemView, _, _ ->
            val checkBtn = itemView.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            checkBtn.isChecked = !checkBtn.isChecked
        }
        // Runs after the adapter exists so that notifyDataSetChanged reaches it.
        initdata()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.clone_automation), true)
    }

    private fun sendCloneData() {
        // At least one true entry is needed; otherwise a toast is shown and nothing is cloned.
        var anyChecked = false
        checkMap.entries.forEach {
            val isChecked = it.value
            if (isChecked) {
                anyChecked = true
            }
        }
        if (!anyChecked) {
            toastMsg(getString(R.string.tip_need_select_one_auto))
            return
        }
        // A non-empty list of earlier clone addresses triggers the confirmation dialog; the
        // negative button leaves the shared store untouched and just returns to the previous page.
        if (OccuAutoShadowMapUtils.cloneStandAutoAddrList.size > 0) {
            //提示拷贝会覆盖之前的自动化列表
            showMsgDialog(getString(R.string.alert), getString(R.string.msg_clone_overwrite),
                    { dialog, _ ->
                        dialog.dismiss()
                        cloneDataAndGotoEditPage()

                    }, { dialog, _ ->
                dialog.dismiss()
                mAutomationActivity?.supportFragmentManager?.popBackStack()
            })
        } else {
            cloneDataAndGotoEditPage()
        }
    }

    /**
     * Copies the data before broadcasting, so receivers of the success action already find the
     * cloned shadows in the shared store.
     */
    private fun cloneDataAndGotoEditPage() {
        clonedataToMapUtils()
        //跳转到编辑界面
        LogUtil.d("clone page popback")
        // LocalBroadcastManager delivers this action only to receivers registered in the same
        // process.
        LocalBroadcastManager.getInstance(BaseApplication.context).sendBroadcast(Intent().apply {
            action = "com.zentetec.lightcn.action.AUTOMATION_ACTION_CLONE_SUCCESS"
        })
        mAutomationActivity?.supportFragmentManager?.popBackStack()
        //去跳转到编辑界面
        val autoActionEdit = mAutomationActivity?.supportFragmentManager?.findFragmentByTag("AutoActionsEditFragment")
        if (autoActionEdit == null) {
            LogUtil.d("actionedit was null")
            mActionType?.let {
                mAutomationActivity?.openAutoActionEditPage(it, mAutoAddr, "", "")
            }
        }
    }

    //根据checkMap整理出要拷贝的所有灯具、组、自动化信息，然后写进OccuAutoShadowMapUtils中
    private fun clonedataToMapUtils() {
        // A separate Realm instance, closed at the end of this method; shadows are taken with
        // copyFromRealm so they stay usable after the close.
        val realm = Realm.getDefaultInstance()
        // Addresses of every checked automation; a HashSet keeps each address once.
        val cloneList = HashSet<Int>()
        checkMap.entries.forEach {
            val addr = it.key
            val isChecked = it.value
            if (isChecked) {
                cloneList.add(addr)
                // If no stored automation has this addr, no shadows are copied, but the addr is
                // still in cloneList.
                realm?.where(AutomationObject::class.java)?.equalTo("addr", addr)?.findFirst()?.let { autoObj ->
                    val fixtureShadow = autoObj.fixture
                    val groupShadow = autoObj.group
                    // Each fixture shadow is stored under its fixtureAddr and marked checked; a
                    // later fixture with the same addr is set again under that key.
                    if (fixtureShadow.size > 0) {
                        fixtureShadow.forEach { fixture ->
                            val copyFixtureShadow = realm.copyFromRealm(fixture)
                            OccuAutoShadowMapUtils.setConfigState(copyFixtureShadow.fixtureAddr, copyFixtureShadow)
                            OccuAutoShadowMapUtils.modifyFixturesCheckMap(copyFixtureShadow.fixtureAddr, true)
                        }
                    }
                    // Group shadows follow the same steps, keyed by groupAddr.
                    if (groupShadow.size > 0) {
                        groupShadow.forEach { group ->
                            val copyGroupShadow = realm.copyFromRealm(group)
                            OccuAutoShadowMapUtils.setConfigState(copyGroupShadow.groupAddr, copyGroupShadow)
                            OccuAutoShadowMapUtils.modifyGroupsCheckMap(copyGroupShadow.groupAddr, true)
                        }
                    }
                }
            }
        }
        realm.close()
        // sendCloneData already requires a checked entry, so this list is normally non-empty here.
        if (cloneList.size > 0) {
            OccuAutoShadowMapUtils.addCloneStandAutoAddrs(cloneList)
        }
        LogUtil.d("Clone Automation successfully OccuAutoShadowMapUtils = ${Gson().toJson(OccuAutoShadowMapUtils.configStateMap)}")
        toastMsg(getString(R.string.com_success))
    }

    private fun initdata() {
        showAllStandAutoList()
    }

    private fun showAllStandAutoList() {
        clearAllCollection()
        // Reopens Realm in case this runs after onDestroy has set mRealm to null.
        if (mRealm == null) {
            mRealm = Realm.getDefaultInstance()
        }
        // Type 1 automations sorted by name, copied out of Realm so the list does not depend on
        // the live query results.
        val standAutoList = mRealm?.copyFromRealm(
                mRealm?.where(AutomationObject::class.java)!!
                        .equalTo("type", 1).findAll().sort("name"))
        // Every call starts from cleared collections, so all selections are reset to false.
        standAutoList?.forEach { standAuto ->
            mAllStandAutosList.add(standAuto)
            checkMap[standAuto.addr] = false
        }
        mAutoCloneAdapter?.notifyDataSetChanged()
    }

    private fun clearAllCollection() {
        mAllStandAutosList.clear()
        checkMap.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Releases the Realm instance opened in onCreate or showAllStandAutoList.
     */
    override fun onDestroy() {
        mRealm?.close()
        mRealm = null
        super.onDestroy()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AutomationActivity is kept; otherwise the reference stays null and the
        // navigation calls guarded by ?. do nothing.
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun lazyFetchData() {

    }

    inner class AutoCloneAdapter(layoutId: Int, list: ArrayList<AutomationObject>) :
            CustomBaseAdapter<AutomationObject, AutoCloneAdapter.AutoCloneHolder>(layoutId, list) {
        private val cbMap = HashMap<Int, CheckBox>()
        private val allItemView = ArrayList<View>()
        override fun onCreateCustomViewHolder(view: View): AutoCloneHolder {
            return AutoCloneHolder(view)
        }

        override fun onBindCustomViewHolder(holder: AutoCloneHolder, item: AutomationObject) {
            // Without bgName a default background is cycled by position; otherwise the drawable is
            // looked up by name, and getIdentifier returns 0 for an unknown name, which clears the
            // background.
            if (item.bgName.isNullOrEmpty()) {
                //默认图片
                holder.light_group_item_bg.setBackgroundResource(mArrayBgs[holder.adapterPosition % mArrayBgs.size])
            } else {
                //自定义背景图片
                val resourceId = holder.itemView.context.resources.getIdentifier(item.bgName, "drawable", holder.itemView.context.packageName)
                holder.light_group_item_bg.setBackgroundResource(resourceId)
            }
            holder.itemName.text = item.name
            // Removing the old listener first stops a recycled holder from writing this item's
            // initial state into the previous item's checkMap entry.
            holder.itemCheckBox.setOnCheckedChangeListener(null)
            // A missing entry counts as unchecked because only true matches.
            holder.itemCheckBox.isChecked = checkMap[item.addr] == true
            if (holder.itemCheckBox.isChecked) {
                holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
            } else {
                holder.itemView.setBackgroundResource(0)
            }
            cbMap[holder.adapterPosition] = holder.itemCheckBox
            allItemView.add(holder.itemView)
            // The new listener captures this item's addr, so toggles are written to the right
            // entry.
            holder.itemCheckBox.setOnCheckedChangeListener { _, isChecked ->
                checkMap[item.addr] = isChecked
                if (isChecked) {
                    holder.itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    holder.itemView.setBackgroundResource(0)
                }
            }
        }

        /**
         * Holds the name text, the checkbox and the background container used by
         * onBindCustomViewHolder.
         */
        inner class AutoCloneHolder(itemView: View) : CustomBaseAdapter<AutomationObject, AutoCloneHolder>.CustomBaseHolder(itemView) {
            var itemName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }
    }
}
