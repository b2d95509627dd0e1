/*
 * Edits one occupancy automation and sends it to AutoOccuPresenter to be created, modified or
 * deleted. When a stored addr is given, the automation is loaded from Realm and shown as a fixed
 * list of setting rows. Triggers and the three device sets (occupied, unoccupied, disabled) are
 * edited on other pages, which are opened with the current lists as Gson JSON. Those pages send
 * results back through RxBus events, and each handler replaces the matching fields and refreshes
 * the row counts. The presenter's callbacks close the loading dialog, store the favorite and
 * background choices locally, and pop the back stack.
 */
package com.zentetec.lightcn.strut.fragment.automations.occupy

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.SettingItemAdapter
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.OccuAutoShadowMapUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.view.SettingItemBean
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.DisabledDevicesEvent
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.OccuDevicesEvent
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.OccuTriggersEvent
import com.zentetec.lightcn.strut.fragment.automations.occupy.event.UnOccuDevicesEvent
import io.reactivex.disposables.Disposable
import io.realm.Realm

const val TAG_AUTOMATION_OCCUPY_FRAGMENT = "AutoOccuFragment"
private const val ARG_OCCU_ADDR = "addr"
/**
 * Holds the same value as the request code 1 passed to startBackgroundSelector and checked in
 * onActivityResult.
 */
private const val REQUEST_CODE_BG = 1

class AutoOccuFragment : BaseFragment(), AutoOccuConstract.View {


    /**
     * Row items are created in initAdapterList; until then they are null, so every update through
     * them does nothing.
     */
    private var itemName: SettingItemBean? = null
    private var itemActive: SettingItemBean? = null
    private var itemTriggers: SettingItemBean? = null
    private var itemOccupiedAction: SettingItemBean? = null
    private var itemUnOccupiedAction: SettingItemBean? = null
    private var itemDisabledAction: SettingItemBean? = null
    private var itemFavorite: SettingItemBean? = null


    /**
     * A value above 0 selects edit mode: save sends a modify request, and the delete button is
     * shown. At -1 (the default), save creates a new automation.
     */
    private var autoAddr = -1
    private var mPresenter: AutoOccuPresenter? = null
    private var mSettingAdapter: SettingItemAdapter? = null
    private var mAutomationActivity: AutomationActivity? = null


    /**
     * Working copies of the settings. They change only in memory and are sent to the presenter
     * only when the user saves.
     */
    private var mCurrentName = ""
    private var mIsEnable = true
    private var mIsFavorite = false
    private val mItemList = ArrayList<SettingItemBean>()

    /**
     * Chosen fixture and group actions for the occupied state. A null list and an empty list both
     * count as none, both in the row count and in the JSON sent to the action page.
     */
    private var mOccuFixture: List<AutomationShadow>? = null
    private var mOccuGroup: List<AutomationShadow>? = null
    private var mDisposableOccuAction: Disposable? = null

    private var mUnOccuFixture: List<AutomationShadow>? = null
    private var mUnOccuGroup: List<AutomationShadow>? = null
    private var mDisposableUnOccuAction: Disposable? = null

    /**
     * Sensor addrs chosen as triggers; save is refused while this list is empty.
     */
    private var mTriggersList = ArrayList<Int>()
    private var mDisposableTriggers: Disposable? = null

    private var mDisabledFixture: List<AutomationShadow>? = null
    private var mDisabledGroup: List<AutomationShadow>? = null
    private var mDisposableDisbledAction: Disposable? = null


    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private var mRealm: Realm? = null
    private var mDialog: AlertDialog? = null

    /**
     * Unmanaged copy of the stored automation. It is non-null only when an automation with a
     * positive addr was found, and deleteAuto does nothing while it is null.
     */
    private var mAutomationObject: AutomationObject? = null
    private var mBgName: String? = null


    override fun getLayoutId(): Int = R.layout.fragment_common_auto

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mPresenter = AutoOccuPresenter()
        mRealm = Realm.getDefaultInstance()
        arguments?.let {
            autoAddr = it.getInt("addr", -1)
            // Only a positive addr is looked up. If no automation has that addr, the defaults stay
            // in place, but the screen still saves as a modification because autoAddr remains
            // positive.
            if (autoAddr > 0) {
                val autoOccuObject = mRealm?.where(AutomationObject::class.java)
                    ?.equalTo("addr", autoAddr)
                    ?.findFirst()
                if (autoOccuObject != null) {
                    // copyFromRealm gives a detached copy, so its fields stay readable after
                    // mRealm is closed in onDestroy.
                    mAutomationObject = mRealm?.copyFromRealm(autoOccuObject)
                    mAutomationObject?.let {
                        mCurrentName = it.name
                        mIsEnable = it.isEnabled
                        // A null or empty sensor list keeps mTriggersList as it was, which is
                        // empty on a fresh fragment.
                        if (it.occSensors != null && it.occSensors.isNotEmpty()) {
                            mTriggersList.clear()
                            mTriggersList.addAll(it.occSensors)
                        }
                        mOccuFixture = it.fixtWhenOcc
                        mOccuGroup = it.grpWhenOcc
                        mUnOccuFixture = it.fixtWhenUnocc
                        mUnOccuGroup = it.grpWhenUnocc
                        mDisabledFixture = it.fixtWhenDisabled
                        mDisabledGroup = it.grpWhenDisabled
                        mIsFavorite = it.isFavorite
                        mBgName = it.bgName
                    }
                }
            }
        }
        // The four subscriptions are made in onCreate and disposed in onDestroy, so they stay
        // active regardless of whether this fragment's view exists. Each handler replaces the
        // whole list rather than merging into it.
        mDisposableTriggers = RxBus.toObservable(OccuTriggersEvent::class.java).subscribe {
            mTriggersList.clear()
            mTriggersList.addAll(it.sensorList)
            updateTriggerNum()
            mSettingAdapter?.notifyDataSetChanged()
        }

        mDisposableOccuAction = RxBus.toObservable(OccuDevicesEvent::class.java).subscribe {
            mOccuFixture = it.fixture
            mOccuGroup = it.group
            updateOccupiedActionNum()
            mSettingAdapter?.notifyDataSetChanged()
            // Clearing the shared selection map once the result has been taken means the next
            // action page does not start from this page's leftover selection.
            OccuAutoShadowMapUtils.clear()
            LogUtil.d("occuFixture = ${Gson().toJson(mOccuFixture)},occuGroup =${Gson().toJson(mOccuGroup)}")
        }

        mDisposableUnOccuAction = RxBus.toObservable(UnOccuDevicesEvent::class.java).subscribe {
            mUnOccuFixture = it.fixture
            mUnOccuGroup = it.group
            updateUnOccupiedActionNum()
            mSettingAdapter?.notifyDataSetChanged()
            OccuAutoShadowMapUtils.clear()
        }

        mDisposableDisbledAction = RxBus.toObservable(DisabledDevicesEvent::class.java).subscribe {
            mDisabledFixture = it.fixture
            mDisabledGroup = it.group
            updateDisbledActionNum()
            mSettingAdapter?.notifyDataSetChanged()
            OccuAutoShadowMapUtils.clear()
        }

    }


    /**
     * When there are no triggers, the description is cleared.
     */
    private fun updateTriggerNum() {
        if (mTriggersList.isNotEmpty()) {
            val num = mTriggersList.size
            if (num > 0) itemTriggers?.setDesc(num.toString()) else itemTriggers?.setDesc("")
        } else {
            itemTriggers?.setDesc("")
        }
    }

    /**
     * Counts fixtures plus groups: for example, 2 fixtures and 3 groups show "5". Null or empty
     * lists add 0, and a total of 0 shows an empty description.
     */
    private fun updateOccupiedActionNum() {
        var num = 0
        mOccuFixture?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        mOccuGroup?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        if (num > 0) itemOccupiedAction?.setDesc(num.toString()) else itemOccupiedAction?.setDesc("")
    }


    /**
     * Same counting rule as updateOccupiedActionNum, applied to the unoccupied lists.
     */
    private fun updateUnOccupiedActionNum() {
        var num = 0
        mUnOccuFixture?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        mUnOccuGroup?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        if (num > 0) itemUnOccupiedAction?.setDesc(num.toString()) else itemUnOccupiedAction?.setDesc("")
    }

    /**
     * Same counting rule as updateOccupiedActionNum, applied to the disabled lists.
     */
    private fun updateDisbledActionNum() {
        var num = 0
        mDisabledFixture?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        mDisabledGroup?.let {
            if (it != null && it.isNotEmpty()) num += it.size
        }
        if (num > 0) itemDisabledAction?.setDesc(num.toString()) else itemDisabledAction?.setDesc("")
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the save item in the menu, whatever was added before.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The method reports every item as handled, not only the save item.
            R.id.menu_save -> createOrUpdateOccuAuto()
        }
        return true
    }

    override fun initViews() {
        initToolbar()
        // Attached here and detached in onDestroyView, matching the lifetime of the view that
        // receives the callbacks.
        mPresenter?.attach(this)
        val btnDelete = requireView().findViewById<Button>(R.id.bt_delete_auto_common)
        btnDelete.visibility = if (autoAddr > 0) View.VISIBLE else View.GONE
        // Rows must exist before the adapter is built and before updateAllDataInit runs, because
        // the update methods write into the row items.
        initAdapterList()
        mSettingAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mItemList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).adapter = mSettingAdapter
        //init data
        updateAllDataInit()
        mSettingAdapter?.notifyDataSetChanged()
        // Positions follow the row order from initAdapterList: 0 name, 1 type, 2 active, 3
        // triggers, 4 occupied, 5 unoccupied, 6 disabled, 7 favorite, 8 background. Reordering
        // rows means changing these numbers here and in the switch listener. Position 1 has no
        // click action.
        mSettingAdapter?.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> didclickEditName()
                // Request code 1 must match the check in onActivityResult for the chosen
                // background to be stored.
                8 -> SettingsActivity.startBackgroundSelector(this,mBgName, 1)
                3 -> openTriggerListPage(autoAddr, mTriggersList)
                // These labels are the same strings that openActionPage and the action pages
                // switch on.
                4 -> openActionPage("Occupied Action")
                5 -> openActionPage("Un-Occupied Action")
                6 -> openActionPage("Disabled Action")
            }
        }

        // Switch changes only update the fields; nothing is stored until save.
        mSettingAdapter?.setSwCheckedChangeListener(object : SettingItemAdapter.SWCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                when (position) {
                    2 -> {
                        mIsEnable = isChecked
                    }
                    7 -> mIsFavorite = isChecked
                }
            }

        })

        requireView().findViewById<Button>(R.id.bt_delete_auto_common).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                deleteAuto()
            }

        })
    }

    /**
     * Copies the loaded or default field values into the rows. It is called from initViews after
     * the rows are created.
     */
    private fun updateAllDataInit() {
        itemName?.setDesc(mCurrentName)
        itemActive?.setSwitchChecked(mIsEnable)
        itemFavorite?.setSwitchChecked(mIsFavorite)
        updateTriggerNum()
        updateOccupiedActionNum()
        updateUnOccupiedActionNum()
        updateDisbledActionNum()
    }


    /**
     * Builds the nine rows in the order that the click and switch listeners depend on. The type
     * row always shows the occupancy text and is backed by no field.
     */
    private fun initAdapterList() {
        itemName = SettingItemBean(0, getString(R.string.name))
        val item1 = SettingItemBean(2, getString(R.string.type))
        item1.setDesc(getString(R.string.occupancy))
        itemActive = SettingItemBean(1, getString(R.string.active))
        itemTriggers = SettingItemBean(0, getString(R.string.triggers))
        itemOccupiedAction = SettingItemBean(0, getString(R.string.occupied_action))
        itemUnOccupiedAction = SettingItemBean(0, getString(R.string.vacancy_action))
        itemDisabledAction = SettingItemBean(0, getString(R.string.disabled_action))
        itemFavorite = SettingItemBean(1, getString(R.string.favorite))
        itemFavorite!!.setSwitchChecked(mIsFavorite)
        val itemBG = SettingItemBean(0, getString(R.string.com_background))
        mItemList.clear()
        mItemList.add(itemName!!)
        mItemList.add(item1)
        mItemList.add(itemActive!!)
        mItemList.add(itemTriggers!!)
        mItemList.add(itemOccupiedAction!!)
        mItemList.add(itemUnOccupiedAction!!)
        mItemList.add(itemDisabledAction!!)
        mItemList.add(itemFavorite!!)
        mItemList.add(itemBG)

    }

    /**
     * Runs only when an existing automation was loaded. The confirm button closes the dialog,
     * shows loading and asks the presenter to delete with action 2. The outcome then arrives in
     * deleteAutoOccuSuccess or deleteAutoOccuFail, and the cancel button just closes the dialog.
     */
    private fun deleteAuto() {
        mAutomationObject?.let {
            context?.let { context ->
                val mMsg = String.format(context.getString(R.string.do_you_want_to_delete_auto), it.name)
                showMsgDialog(context.getString(R.string.com_zentetec), mMsg, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    showLoading(context.getString(R.string.STRUT), context.getString(R.string.delete_automation))
                    mPresenter?.deleteAutoOccu(2, it.addr)
                }, DialogInterface.OnClickListener { dialog, _ ->
                    dialog.cancel()
                })
            }
        }
    }


    /**
     * Checks run in this order: non-blank name, at least one trigger, then the creation limit. The
     * limit check applies only when creating a new automation.
     */
    private fun createOrUpdateOccuAuto() {
        if (mCurrentName.isBlank()) {
            toastMsg(getString(R.string.toast_auto_name_not_empty))
            return
        }
        if (mTriggersList.isEmpty()) {
            toastMsg(getString(R.string.msg_select_one_trigger))
            return
        }
        if (autoAddr <= 0 && AutoDbUtils.isNeedLimitCreat()) {
            showMsgDialog(getString(R.string.STRUT), getString(R.string.msg_limit_automation_create), DialogInterface.OnClickListener { dialogInterface, _ ->
                dialogInterface.dismiss()
            }, null, true)
            return
        }

        // Both branches pass type 2 and the same settings. Modify passes action 1 plus autoAddr;
        // create passes action 0, and the new addr comes back in the response.
        if (autoAddr > 0) {
            showLoading(getString(R.string.STRUT), getString(R.string.edit_automation))
            mPresenter?.modifyAutoOccu(1, autoAddr, mCurrentName, 2,
                    mIsEnable, mTriggersList, mOccuFixture, mOccuGroup,mUnOccuFixture,mUnOccuGroup,mDisabledFixture,mDisabledGroup,mIsFavorite,mBgName)
        } else {
            showLoading(getString(R.string.STRUT), getString(R.string.create_automation))
            mPresenter?.createAutoOccu(0, mCurrentName, 2, mIsEnable,
                    mTriggersList, mOccuFixture, mOccuGroup, mUnOccuFixture,mUnOccuGroup,mDisabledFixture,mDisabledGroup,mIsFavorite,mBgName)

        }

    }

    /**
     * Picks the lists for the given label; an unknown label leaves both null. Each non-empty list
     * is turned into a Gson JSON string, and otherwise the string stays empty.
     */
    private fun openActionPage(autoActionType: String) {
        var occuSparseArray: List<AutomationShadow>? = null
        var occuGroupSparseArray: List<AutomationShadow>? = null
        when (autoActionType) {
            "Occupied Action" -> {
                occuSparseArray = mOccuFixture
                occuGroupSparseArray = mOccuGroup
            }
            "Un-Occupied Action" -> {
                occuSparseArray = mUnOccuFixture
                occuGroupSparseArray = mUnOccuGroup
            }
            "Disabled Action" -> {
                occuSparseArray = mDisabledFixture
                occuGroupSparseArray = mDisabledGroup
            }
        }
        var occuActions = ""
        var occuGroupActions = ""
        occuSparseArray?.let {
            if (occuSparseArray != null && occuSparseArray.isNotEmpty()) {
                occuActions = Gson().toJson(occuSparseArray)
            }
        }
        occuGroupSparseArray?.let {
            if (occuGroupSparseArray != null && occuGroupSparseArray.isNotEmpty()) {
                occuGroupActions = Gson().toJson(occuGroupSparseArray)
            }
        }

        // The choice page opens only for a new automation with no actions in this state. Otherwise
        // the edit page gets the addr and both strings; for example, a new automation with one
        // occupied fixture already picked goes to the edit page with addr -1.
        if (autoAddr <= 0 && occuActions.isEmpty() && occuGroupActions.isEmpty()) {
            mAutomationActivity?.openAutoActionCreatePage(autoActionType)
        } else {
            mAutomationActivity?.openAutoActionEditPage(autoActionType, autoAddr, occuActions, occuGroupActions)
        }
    }


    private fun initToolbar() {
        val title = if (autoAddr < 0) getString(R.string.create_automation) else getString(R.string.edit_automation)
        setToolbarTitle(title, true)
    }


    /**
     * Only a non-blank entry replaces the name. Blank input just closes the dialog and keeps the
     * old name.
     */
    private fun didclickEditName() {
        context?.let { context ->
            showEditNameDialog(context.getString(R.string.auto_name), context.getString(R.string.msg_enter_auto_name),
                    mCurrentName, { dialog, s ->
                LogUtil.d("name=$s")
                if (null != s && s.isNotBlank()) {
                    mCurrentName = s
                    itemName?.setDesc(s)
                    mSettingAdapter?.notifyDataSetChanged()
                }
                dialog.dismiss()
            }, DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
            })
        }

    }

    /**
     * Passes the live trigger list; the edited result comes back through OccuTriggersEvent.
     */
    private fun openTriggerListPage(occuAddr: Int, triggersList: ArrayList<Int>) {
        mAutomationActivity?.startOccuTriggersPage(occuAddr, triggersList)
    }


    /**
     * The new automation's addr is known only from the response, so favorite and background are
     * stored under response.addr.
     */
    override fun createAutoOccuSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(response.addr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(response.addr)
        }
        // A background is saved only when one was loaded or chosen; a null mBgName leaves the
        // stored preference unchanged.
        if (mBgName != null) {
            PrefUtils.saveAutoBgName(response.addr, mBgName!!)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    /**
     * Modify uses autoAddr for the favorite and background storage, with the same rules as
     * creation.
     */
    override fun modifyAutoOccuSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(autoAddr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(autoAddr)
        }
        if (mBgName != null) {
            PrefUtils.saveAutoBgName(autoAddr, mBgName!!)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun modifyAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    /**
     * Removes the stored background for this addr; favorite storage is not changed here.
     */
    override fun deleteAutoOccuSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_success))
        PrefUtils.removeAutoBgName(autoAddr)
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

    /**
     * Only RESULT_OK for request 1 is handled. Null data or a missing extra sets mBgName to null,
     * which makes the success handlers skip saving a background.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    mBgName = data?.getStringExtra("bg_res_name")
                }
            }
        }
    }

    override fun lazyFetchData() {

    }


    /**
     * Navigation goes through the activity only when it is an AutomationActivity; otherwise every
     * call through mAutomationActivity does nothing.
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


    /**
     * Closes any dialog that is still open and detaches the presenter when the view goes. The
     * subscriptions and Realm are kept until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = null
        mPresenter?.detach()
    }


    /**
     * Disposes the four RxBus subscriptions from onCreate, destroys the presenter and closes the
     * Realm instance opened in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDisposableOccuAction?.dispose()
        mDisposableOccuAction = null
        mDisposableUnOccuAction?.dispose()
        mDisposableUnOccuAction = null
        mDisposableDisbledAction?.dispose()
        mDisposableDisbledAction = null
        mDisposableTriggers?.dispose()
        mDisposableTriggers = null
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }

    companion object {

        /**
         * A null addr stores no argument, so onCreate reads the default -1 and the fragment
         * creates a new automation.
         */
        @JvmStatic
        fun newInstance(addr: Int?) = AutoOccuFragment().apply {
            arguments = Bundle().apply {
                if (addr != null) {
                    putInt("addr", addr)
                }
            }
        }
    }
}
