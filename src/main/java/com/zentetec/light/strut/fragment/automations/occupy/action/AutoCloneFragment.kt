/*
 * Lists the standard automations stored in Realm, skipping address 255, and lets the user tick any
 * number of them. On confirm, it copies every fixture and group config of each ticked automation
 * into OccuAutoShadowMapUtils and records their addresses there. The checkMap, keyed by automation
 * addr, is the shared state: showAllStandAutoList resets it to all false, the adapter's checkbox
 * listener writes to it, and sendCloneData and clonedataToMapUtils read it. After copying, it
 * sends a local clone-success broadcast and pops itself. It opens the action edit page only when
 * no fragment tagged "AutoActionsEditFragment" is found. Build it through newInstance so onCreate
 * can read the action type and address.
 */
package com.zentetec.light.strut.fragment.automations.occupy.action

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.CustomBaseAdapter
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.utils.ArrayBgUtils

import io.realm.Realm

import kotlin.jvm.JvmStatic

//克隆自动化界面
private const val KEY_AUTO_ADDR = "auto_addr"
const val TAG_AUTOMATION_CLONE_FRAGMENT = "AutoCloneFragment"
private const val KEY_ACTIONTYPE = "actionType"

class AutoCloneFragment : BaseFragment() {
    /**
     * Maps automation addr to whether its row is ticked. It is rebuilt with every value false on
     * each list load, so only listed automations appear as keys.
     */
    private val checkMap = HashMap<Int, Boolean>()
    private val mArrayBgs = ArrayBgUtils.mArrayBgs
    /**
     * Holds detached copies from copyFromRealm, so rows stay readable after mRealm is closed in
     * onDestroy.
     */
    private val mAllStandAutosList = ArrayList<AutomationObject>()
    /**
     * Used only to load the list; cloning opens and closes its own instance.
     */
    private var mRealm: Realm? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var mActionType: String? = null
    /**
     * Stays -1 when no address argument is given, and is passed unchanged to
     * openAutoActionEditPage.
     */
    private var mAutoAddr = -1
    private var mAutoCloneAdapter: AutoCloneAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mActionType = it.getString(KEY_ACTIONTYPE)
            // Passing the current value as the default keeps -1 if the key is absent.
            mAutoAddr = it.getInt(KEY_AUTO_ADDR, mAutoAddr)
        }
        mRealm = Realm.getDefaultInstance()
    }


    override fun getLayoutId(): Int = R.layout.fragment_auto_action_clone

    override fun initViews() {
        initToolbar()
        mAutoCloneAdapter =
            AutoCloneAdapter(R.layout.adapter_edit_item_with_select, mAllStandAutosList)
        // Uses the activity captured in onAttach as the layout manager's context.
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_action_clone).layoutManager = LinearLayoutManager(mAutomationActivity)
        requireView().findViewById<RecyclerView>(R.id.recycler_auto_action_clone).adapter = mAutoCloneAdapter
        requireView().findViewById<Button>(R.id.bt_auto_action_clone).setOnClickListener{
            sendCloneData()
        }
        //adapter设置item点击监听
        mAutoCloneAdapter?.setOnItemClickListener { view, _, _ ->
            val checkBox = view.findViewById<CheckBox>(R.id.edit_item_with_select_checkbox)
            // Toggling the box fires the listener set in onBindCustomViewHolder, so a tap on the
            // row updates checkMap and the background just like a tap on the box.
            checkBox.isChecked = !checkBox.isChecked
        }
        // Runs after the adapter is attached, so notifyDataSetChanged in showAllStandAutoList
        // reaches the RecyclerView.
        initdata()
    }

    private fun initToolbar() {
        setToolbarTitle(getString(R.string.clone_automation), true)
    }

    /**
     * 检查是否选中了自动化，必要时确认覆盖，再缓存需要克隆的配置项数据
     */
    private fun sendCloneData() {
        // Becomes true if any value is true; for example {3=false, 7=true} lets the clone go on,
        // while all false or an empty map stops with a toast.
        var hasSelectAuto = false
        for (value in checkMap.values) {
            if (value) {
                hasSelectAuto = true
            }
        }
        if (!hasSelectAuto) {
            toastMsg(getString(R.string.tip_need_select_one_auto))
            return
        }
        // A non-empty stored clone list means an earlier clone is present. Confirming overwrites
        // it, and cancelling leaves the page without copying anything.
        if (OccuAutoShadowMapUtils.getCloneStandAutoAddrList().size > 0) {
            showMsgDialog(
                getString(R.string.alert), getString(R.string.msg_clone_overwrite),
                {
                    dialog, _ ->
                    dialog.dismiss()
                    cloneDataAndGotoEditPage()
                },
                {
                    // The cancel path only pops this fragment; no data is copied and no broadcast
                    // is sent.
                    dialog, _ ->
                    dialog.dismiss()
                    (mAutomationActivity?.supportFragmentManager)?.popBackStack()
                }
            )
        } else {
            cloneDataAndGotoEditPage()
        }
    }

    private fun cloneDataAndGotoEditPage() {
        // The copy is done before the broadcast, so receivers find the shadow maps already filled.
        clonedataToMapUtils()
        //发广播通知克隆成功
        LogUtil.d("clone page popback")
        LocalBroadcastManager.getInstance(BaseApplication.context).run {
            sendBroadcast(android.content.Intent().apply {
                action = "com.zentetec.light.action.AUTOMATION_ACTION_CLONE_SUCCESS"
            })
        }

        (mAutomationActivity?.supportFragmentManager)?.popBackStack()
        //actionedit页面不存在时再打开
        val actionEdit =
            mAutomationActivity?.supportFragmentManager?.findFragmentByTag("AutoActionsEditFragment")
        // A new edit page is opened only when none is registered under that tag. It gets empty
        // strings for the last two arguments, and nothing opens when mActionType is null.
        if (actionEdit == null) {
            LogUtil.d("actionedit was null")
            mActionType?.let { mAutomationActivity?.openAutoActionEditPage(it, mAutoAddr, "", "") }
        }
    }

    private fun clonedataToMapUtils() {
        // Kept separate from mRealm and closed right after the loop.
        val realm = Realm.getDefaultInstance()
        // A set, so each cloned automation address is passed on once.
        val allCloneAddrsSet = HashSet<Int>()
        for ((key, value) in checkMap) {
            val addr = key
            if (value) {
                allCloneAddrsSet.add(addr)
                realm?.let {
                    val automationObject =
                        realm.where(AutomationObject::class.java).equalTo("addr", addr).findFirst()
                    automationObject?.let {
                        val fixture = automationObject.fixture
                        val group = automationObject.group

                        if (fixture.size > 0) {
                            fixture.forEach {
                                // Detached copies stay valid after realm.close below, which the
                                // shadow map needs because it keeps the objects.
                                val fixtureObject = realm.copyFromRealm(it)
                                // Each fixture config is stored under its fixtureAddr and marked
                                // checked in the fixture check map; groups below follow the same
                                // pattern by groupAddr.
                                OccuAutoShadowMapUtils.setConfigState(
                                    fixtureObject.fixtureAddr,
                                    fixtureObject
                                )
                                ///修改对应状态的map
                                OccuAutoShadowMapUtils.modifyFixturesCheckMap(
                                    fixtureObject.fixtureAddr,
                                    true
                                )
                            }
                        }
                        if (group.size > 0) {
                            group.forEach {
                                val groupObject = realm.copyFromRealm(it)
                                OccuAutoShadowMapUtils.setConfigState(groupObject.groupAddr, groupObject)
                                OccuAutoShadowMapUtils.modifyGroupsCheckMap(
                                    groupObject.groupAddr,
                                    true
                                )
                            }
                        }

                    }
                }

            }
        }
        realm.close()
        // Normally non-empty, since sendCloneData already required at least one tick.
        if (allCloneAddrsSet.size > 0) {
            OccuAutoShadowMapUtils.addCloneStandAutoAddrs(allCloneAddrsSet)
        }

        // Logs the whole config-state map as JSON after the copy.
        LogUtil.d("Clone Automation successfully OccuAutoShadowMapUtils = ${Gson().toJson(OccuAutoShadowMapUtils.getConfigStateMap())}")

        toastMsg(getString(R.string.com_success))
    }

    /**
     * Left empty because the list is loaded in initViews.
     */
    override fun lazyFetchData() {
    }

    private fun initdata() {
        showAllStandAutoList()
    }

    /**
     * 显示所有的Standard Automation
     */
    private fun showAllStandAutoList() {
        // Clearing both first keeps a reload from duplicating rows or keeping old ticks.
        clearAllCollection()
        // Reopens the instance if it is missing before querying.
        if (mRealm == null) mRealm = Realm.getDefaultInstance()

        // Only STANDARD automations are queried, sorted by name.
        val all = mRealm?.where(AutomationObject::class.java)
            ?.equalTo("type", AutomationConstants.AutoType.STANDARD)
            ?.findAll()?.sort("name")

        all?.run {
            val stand_allIterator = mRealm?.copyFromRealm(
                all
            )!!.iterator()

            while (stand_allIterator.hasNext()) {
                val standAuto: AutomationObject = stand_allIterator.next()
                // Address 255 is kept out of both the list and checkMap, so it can never be ticked
                // or cloned.
                if (standAuto.addr != 255) {
                    mAllStandAutosList.add(standAuto)
                    checkMap[standAuto.addr] = false
                }
            }
        }
        //need update UI
        mAutoCloneAdapter?.notifyDataSetChanged()
    }

    private fun clearAllCollection() {
        mAllStandAutosList.clear()
        checkMap.clear()
    }

    //For recycle mode
    inner class AutoCloneAdapter(layoutId: Int, list: ArrayList<AutomationObject>) :
        CustomBaseAdapter<AutomationObject, AutoCloneAdapter.AutoCloneHolder>(
            layoutId,
            list
        ) {
        private val cbMap = HashMap<Int, CheckBox>()
        private val allItemView = java.util.ArrayList<View>()

        inner class AutoCloneHolder(itemView: View) :
            CustomBaseHolder(itemView) {
            var itemName: TextView = itemView.findViewById(R.id.tv_edit_item_with_select_name)
            var itemCheckBox: CheckBox = itemView.findViewById(R.id.edit_item_with_select_checkbox)
            var light_group_item_bg: ConstraintLayout = itemView.findViewById(R.id.edit_item_with_select_bg)
        }

        override fun onCreateCustomViewHolder(view: View): AutoCloneHolder {
            return AutoCloneHolder(view)
        }

        override fun onBindCustomViewHolder(
            autoCloneHolder: AutoCloneHolder,
            automationObject: AutomationObject
        ) {
            //for update list background image
            if (automationObject.bgName.isNullOrEmpty()) {
                // Backgrounds cycle by position; for example, position 7 with 5 backgrounds gives
                // index 2.
                val pos = autoCloneHolder.adapterPosition % mArrayBgs.size
                autoCloneHolder.light_group_item_bg.setBackgroundResource(mArrayBgs[pos])
            } else {
                // Resolves the stored name to a drawable in this package; getIdentifier returns 0
                // when no drawable matches.
                val resid = autoCloneHolder.itemView.context.resources.getIdentifier(
                    automationObject.bgName, "drawable",
                    autoCloneHolder.itemView.context.packageName
                )
                autoCloneHolder.light_group_item_bg.setBackgroundResource(resid)
            }
            autoCloneHolder.itemName.text = automationObject.name
            autoCloneHolder.apply {
                // The old listener is removed before isChecked is set. Otherwise a recycled holder
                // would write this state into the previous row's addr.
                itemCheckBox.setOnCheckedChangeListener(null)
                // Uses == true so an addr missing from checkMap shows as unchecked.
                itemCheckBox.isChecked = checkMap[automationObject.addr] == true
                if (itemCheckBox.isChecked) {
                    itemView.setBackgroundResource(R.drawable.edit_item_select_bg)
                } else {
                    itemView.setBackgroundResource(0)
                }
            }
            val pos: Int = autoCloneHolder.adapterPosition
            cbMap.put(pos, autoCloneHolder.itemCheckBox)
            allItemView.add(autoCloneHolder.itemView)
            autoCloneHolder.itemCheckBox.setOnCheckedChangeListener(object :
                CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Captures this row's automation, so ticks are stored by addr rather than by
                    // position.
                    checkMap[automationObject.addr] = isChecked
                    if (isChecked) {
                        autoCloneHolder.itemView
                            .setBackgroundResource(R.drawable.edit_item_select_bg)
                    } else {
                        autoCloneHolder.itemView.setBackgroundResource(0)
                    }
                }
            })
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AutomationActivity host is kept; with any other host, calls through
        // mAutomationActivity do nothing.
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no activity reference after detaching.
        mAutomationActivity = null
    }

    override fun onDestroy() {
        // Closes the list Realm opened in onCreate or showAllStandAutoList.
        mRealm?.close()
        mRealm = null
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(actionType: String, autoAddr: Int) =
            AutoCloneFragment().apply {
                // The keys written here are the same ones onCreate reads back.
                arguments = Bundle().apply {
                    putString(KEY_ACTIONTYPE, actionType)
                    putInt(KEY_AUTO_ADDR, autoAddr)
                }
            }
    }
}
