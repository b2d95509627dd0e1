/*
 * Drives the screen for creating or editing an occupancy-type automation. On creation it loads the
 * automation by its addr from Realm, keeps a detached copy, and holds its name, enable and
 * favorite flags, trigger sensor list, background name and three pairs of fixture/group action
 * lists as fields. These fields feed a fixed list of setting rows shown by SettingItemAdapter.
 * Tapping a row opens a name dialog, the trigger page, an action page or the background picker,
 * and their results come back through RxBus events or onActivityResult, which overwrite the fields
 * and refresh the row counts. Saving validates the fields and hands them to the presenter, whose
 * callbacks dismiss the loading dialog, store favorite and background data locally and pop the
 * fragment.
 */
package com.zentetec.light.strut.fragment.automations.occupy

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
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
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.SettingItemAdapter
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.OccuAutoShadowMapUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.view.SettingItemBean
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.fragment.automations.occupy.event.DisabledDevicesEvent
import com.zentetec.light.strut.fragment.automations.occupy.event.OccuDevicesEvent
import com.zentetec.light.strut.fragment.automations.occupy.event.OccuTriggersEvent
import com.zentetec.light.strut.fragment.automations.occupy.event.UnOccuDevicesEvent
import io.reactivex.disposables.Disposable
import io.realm.Realm

const val TAG_AUTOMATION_OCCUPY_FRAGMENT = "AutoOccuFragment"
private const val ARG_OCCU_ADDR = "addr"
/**
 * Request code passed to the background selector; onActivityResult reads the chosen name only when
 * the result carries this same code.
 */
private const val REQUEST_CODE_BG = 1


/**
 * 占用开关的 自动化及编辑页面
 */
class AutoOccuFragment : BaseFragment(), AutoOccuConstract.View {

	/**
	 * Opened in onCreate and closed in onDestroy; here it is used only to read the automation
	 * once.
	 */
	private var mRealm: Realm? = null
	/**
	 * Set only when the host is an AutomationActivity, so every navigation or back-stack call made
	 * through it does nothing otherwise.
	 */
	private var mAutomationActivity: AutomationActivity? = null
	private var mPresenter: AutoOccuPresenter? = null
	private var mSettingAdapter: SettingItemAdapter? = null

	private var itemName: SettingItemBean? = null
	private var itemActive: SettingItemBean? = null
	private var itemTriggers: SettingItemBean? = null
	private var itemOccupiedAction: SettingItemBean? = null
	private var itemUnOccupiedAction: SettingItemBean? = null
	private var itemDisabledAction: SettingItemBean? = null
	private var itemFavorite:SettingItemBean? = null
	/**
	 * Background resource name; null until loaded from an existing automation or picked in the
	 * selector, and saved to prefs only when non-null.
	 */
	private var mBgName:String? = null

    companion object {
        @JvmStatic
        fun newInstance(addr: Int?) = AutoOccuFragment().apply {
            arguments = Bundle().apply {
                // When addr is null no key is written, so onCreate reads the -1 default and the
                // screen runs in create mode.
                addr?.let { putInt("addr", it) }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_common_auto

    /**
     * Stays -1 for a new automation; a value above 0 means an existing one is being edited, which
     * decides the delete button, the save path and which action page opens.
     */
    private var autoAddr: Int = -1
    private var mAutomationObject: AutomationObject? = null
    private var mCurrentName = ""
    private var mIsFavorite = false
    private var mIsEnable = true
    /**
     * Trigger sensor ids; replaced wholesale by each OccuTriggersEvent and must be non-empty to
     * save.
     */
    private var mTriggersList = ArrayList<Int>()
    /**
     * Each action kind keeps a fixture list and a group list; null and empty are both treated as
     * having no entries.
     */
    private var mOccuFixture:List<AutomationShadow>? = null
    private var mOccuGroup:List<AutomationShadow>? = null
    private var mUnOccuFixture:List<AutomationShadow>? = null
    private var mUnOccuGroup:List<AutomationShadow>? = null
    private var mDisabledFixture:List<AutomationShadow>? = null
    private var mDisabledGroup:List<AutomationShadow>? = null

    private val mItemList = ArrayList<SettingItemBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mPresenter = AutoOccuPresenter()
        mRealm = Realm.getDefaultInstance()

        arguments?.let {
            autoAddr = it.getInt("addr", -1)
        }
        // Only a positive addr is looked up in Realm.
        if (arguments != null && autoAddr > 0) {
            mAutomationObject = mRealm?.where(AutomationObject::class.java)?.equalTo("addr", autoAddr)?.findFirst()
            mAutomationObject?.let {
                // copyFromRealm gives an unmanaged copy, so the values read below stay usable
                // after mRealm is closed in onDestroy.
                mAutomationObject = mRealm?.copyFromRealm(it)
                mAutomationObject?.let {
                    mCurrentName = it.name
                    mIsEnable = it.isEnabled
                    val occSensors = it.occSensors
                    // A null or empty sensor list leaves mTriggersList as the empty list it
                    // started as.
                    if (!occSensors.isNullOrEmpty()) {
                        mTriggersList.clear()
                        mTriggersList.addAll(occSensors)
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


        // Subscriptions start in onCreate and live until onDestroy, so results sent while the view
        // is gone still update the fields, and updateAllDataInit copies them into the row beans
        // whenever the list is built.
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
			// The shared shadow map is cleared once each action result has been copied into the
			// fields here.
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
     * Writes the trigger count into the Triggers row description, e.g. three sensors show "3".
     */
    private fun updateTriggerNum(){
        if (mTriggersList.isNotEmpty()) {
            val num = mTriggersList.size
            // An empty trigger list takes the else branch below, which clears the desc.
            if (num > 0) itemTriggers?.desc = num.toString() else itemTriggers?.desc = ""
        } else {
            itemTriggers?.desc = ""
        }
    }

    private fun updateOccupiedActionNum() {
        // Fixture and group counts are summed into one figure: 2 fixtures and 1 group show "3",
        // while none shows an empty description.
        val occActionNum = if (!mOccuFixture.isNullOrEmpty()) mOccuFixture!!.size else 0
        val occGroupNum = if (!mOccuGroup.isNullOrEmpty()) mOccuGroup!!.size else 0
        val occAction = occActionNum + occGroupNum
        if(occAction > 0){
            itemOccupiedAction?.desc = occAction.toString()
        }else{
            itemOccupiedAction?.desc = ""
        }
    }

    private fun updateUnOccupiedActionNum() {
        // Same counting as updateOccupiedActionNum, for the vacancy lists.
        val occActionNum = if (!mUnOccuFixture.isNullOrEmpty()) mUnOccuFixture!!.size else 0
        val occGroupNum = if (!mUnOccuGroup.isNullOrEmpty()) mUnOccuGroup!!.size else 0
        val occAction = occActionNum + occGroupNum
        if(occAction > 0){
            itemUnOccupiedAction?.desc = occAction.toString()
        }else{
            itemUnOccupiedAction?.desc = ""
        }
    }

    private fun updateDisbledActionNum() {
        // Same counting again, for the lists used when the automation is disabled.
        val occActionNum = if (!mDisabledFixture.isNullOrEmpty()) mDisabledFixture!!.size else 0
        val occGroupNum = if (!mDisabledGroup.isNullOrEmpty()) mDisabledGroup!!.size else 0
        val occAction = occActionNum + occGroupNum
        if(occAction > 0){
            itemDisabledAction?.desc = occAction.toString()
        }else{
            itemDisabledAction?.desc = ""
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items added earlier to this menu, leaving only the save action.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrUpdateOccuAuto()
            }
        }
        // Every item is reported as handled, including items other than save.
        return true
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)

        // Delete is offered only for an existing automation.
        if (autoAddr > 0) {
            view!!.findViewById<Button>(R.id.bt_delete_auto_common).visibility = View.VISIBLE
        } else {
            view!!.findViewById<Button>(R.id.bt_delete_auto_common).visibility = View.GONE
        }

        // initAdapterList must run before the adapter is built and before updateAllDataInit,
        // because the update methods write into the row beans it creates and do nothing while
        // those are null.
        initAdapterList()
        mSettingAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mItemList)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_auto_common).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.recycler_view_auto_common).adapter = mSettingAdapter
        updateAllDataInit()
        mSettingAdapter!!.notifyDataSetChanged()

        mSettingAdapter!!.setOnItemClickListener { _, _, position ->
            when (position) {
                0 -> {
                    didclickEditName()
                }
				8->{
					// The picked name arrives in onActivityResult under REQUEST_CODE_BG.
					SettingsActivity.startBackgroundSelector(this,mBgName,REQUEST_CODE_BG)
				}
                3 -> {
                    openTriggerListPage(autoAddr,mTriggersList)
                }
                4 -> {
                    // These strings must match the ones openActionPage compares against.
                    openActionPage("Occupied Action")
                }
                5 -> {
                    openActionPage("Un-Occupied Action")
                }
                6 -> {
                    openActionPage("Disabled Action")
                }
            }
        }

        mSettingAdapter!!.setSwCheckedChangeListener(object : SettingItemAdapter.SWCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                // Switch changes only update the fields; nothing is persisted until save.
                when (position) {
                    2 -> {
                        mIsEnable = isChecked
                    }
                    7->{
                        mIsFavorite = isChecked
                    }
                }
            }
        })

        view!!.findViewById<Button>(R.id.bt_delete_auto_common).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                deleteAuto()
            }
        })
    }

    /**
     * Copies the current field values into the row beans; callers still have to notify the
     * adapter.
     */
    private fun updateAllDataInit() {
        itemName?.desc = mCurrentName
        itemActive?.switchChecked = mIsEnable
        itemFavorite?.switchChecked = mIsFavorite
        updateTriggerNum()
        updateOccupiedActionNum()
        updateUnOccupiedActionNum()
        updateDisbledActionNum()
    }

    private fun initAdapterList() {
        itemName = SettingItemBean(0, getString(R.string.name))
		val itemType = SettingItemBean(2, getString(R.string.type))
		itemType.desc = getString(R.string.occupancy)
        itemActive = SettingItemBean(1, getString(R.string.active))
        itemTriggers = SettingItemBean(0, getString(R.string.triggers))
        itemOccupiedAction = SettingItemBean(0, getString(R.string.occupied_action))
        itemUnOccupiedAction = SettingItemBean(0, getString(R.string.vacancy_action))
        itemDisabledAction = SettingItemBean(0, getString(R.string.disabled_action))
        itemFavorite = SettingItemBean(1, getString(R.string.favorite))
        itemFavorite!!.switchChecked = mIsFavorite
        val itemBackground = SettingItemBean(0, getString(R.string.com_background))

        // Clearing first keeps the list at nine rows when the view is rebuilt.
        mItemList.clear()
        mItemList.add(itemName!!)			//0
		mItemList.add(itemType)				//1
        mItemList.add(itemActive!!)			//2
        mItemList.add(itemTriggers!!)		//3
        mItemList.add(itemOccupiedAction!!)		//4
        mItemList.add(itemUnOccupiedAction!!)	//5
        mItemList.add(itemDisabledAction!!)	//6
        mItemList.add(itemFavorite!!)		//7
		mItemList.add(itemBackground)		//8
    }

    private fun deleteAuto() {
        val autoBean = mAutomationObject
        // Nothing happens for a new automation, since mAutomationObject is only loaded for an
        // existing addr.
        autoBean?.let { bean->
            context?.let {
                // The automation name fills the placeholder in the confirmation text.
                val deleteContent = java.lang.String.format(it.getString(R.string.do_you_want_to_delete_auto), bean.name)
                showMsgDialog(it.getString(R.string.com_wac_strut), deleteContent, { dialog, which ->
                    dialog.dismiss()
                    showLoading(it.getString(R.string.WAC_STRUT), it.getString(R.string.delete_automation))
                    mPresenter?.deleteAutoOccu(2,bean.addr)
                }, { dialog, which ->
                    dialog.cancel()
                })
            }
        }
    }

	private fun createOrUpdateOccuAuto(){
		// Checks run in order and stop at the first failure: blank name, then no trigger, then the
		// creation limit for new automations.
		if(mCurrentName.isBlank()){
			toastMsg(getString(R.string.toast_auto_name_not_empty))
			return
		}
		if(mTriggersList.isEmpty()){
			toastMsg(getString(R.string.msg_select_one_trigger))
			return
		}
		//检查新创建数量是否达到限制
		if(autoAddr <= 0 && AutoDbUtils.isNeedLimitCreat()){
			showMsgDialog(getString(R.string.WAC_STRUT),getString(R.string.msg_limit_automation_create),
					{ dialog, _ ->
						dialog.dismiss()
					}, null, true)
			return
		}
		// Editing with, say, autoAddr 5 skips the limit check and sends modifyAutoOccu with that
		// addr; a new automation sends createAutoOccu, and the presenter later reports the outcome
		// through the callbacks below.
		if(autoAddr > 0){
			showLoading(getString(R.string.WAC_STRUT),getString(R.string.edit_automation))
			mPresenter?.modifyAutoOccu(1,autoAddr,mCurrentName,AutomationConstants.AutoType.OCCUPANCY,mIsEnable,mTriggersList,
							mOccuFixture,mOccuGroup,mUnOccuFixture,mUnOccuGroup,mDisabledFixture,mDisabledGroup,mIsFavorite,mBgName)
		}else{
			showLoading(getString(R.string.WAC_STRUT),getString(R.string.create_automation))
			mPresenter?.createAutoOccu(0,mCurrentName,AutomationConstants.AutoType.OCCUPANCY,mIsEnable,mTriggersList,
							mOccuFixture,mOccuGroup,mUnOccuFixture,mUnOccuGroup,mDisabledFixture,mDisabledGroup,mIsFavorite,mBgName)
		}
	}

	private fun openActionPage(autoActionType: String) {
		var fixtureList:List<AutomationShadow>? = null
		var groupList:List<AutomationShadow>? = null
		// Any other string leaves both lists null.
		when (autoActionType) {
			"Occupied Action" -> {
				fixtureList = mOccuFixture
				groupList = mOccuGroup
			}
			"Un-Occupied Action" -> {
				fixtureList = mUnOccuFixture
				groupList = mUnOccuGroup
			}
			"Disabled Action" -> {
				fixtureList = mDisabledFixture
				groupList = mDisabledGroup
			}
		}
		var fixAutoValue = ""
		var groupAutoValue = ""
		// Null or empty lists stay as an empty string rather than the JSON "[]".
		if(!fixtureList.isNullOrEmpty()){
			fixAutoValue = Gson().toJson(fixtureList)
		}
		if(!groupList.isNullOrEmpty()){
			groupAutoValue = Gson().toJson(groupList)
		}
		// A new automation with no actions yet (autoAddr -1, both strings empty) opens the create
		// page; an existing one, or a new one that already has at least one fixture or group,
		// opens the edit page with the serialized lists.
		if(autoAddr > 0 || fixAutoValue.isNotEmpty() || groupAutoValue.isNotEmpty()){
			mAutomationActivity?.openAutoActionEditPage(autoActionType, autoAddr,fixAutoValue,groupAutoValue)
		}else{
			mAutomationActivity?.openAutoActionCreatePage(autoActionType)
		}
	}

    //初始化Toolbar
    private fun initToolbar() {
        var title: String
        // Only a negative addr gets the create title.
        if (autoAddr < 0) {
            title = getString(R.string.create_automation)
        } else {
            title = getString(R.string.edit_automation)
        }
        setToolbarTitle(title, true)
    }

    private fun didclickEditName() {
        context?.let {
            showEditNameDialog(it.getString(R.string.auto_name), it.getString(R.string.msg_enter_auto_name), mCurrentName,
                    { dialog, name ->
                        LogUtil.d("name=" + name)
                        // A null or blank name is ignored and the previous name kept, but the
                        // dialog closes either way.
                        if (name != null && name.isNotBlank()) {
                            mCurrentName = name
                            itemName?.desc = name
                            mSettingAdapter?.notifyDataSetChanged()
                        }
                        dialog.dismiss()
                    }, { dialog, which ->
                dialog.dismiss()
            })
        }
    }

    private fun openTriggerListPage(addr: Int,triggersList:ArrayList<Int>) {
        // The chosen sensors come back as an OccuTriggersEvent handled in onCreate.
        mAutomationActivity?.startOccuTriggersPage(addr,triggersList)
    }

	/**回调函数****/

    private var mDialog: AlertDialog? = null

    /**
     * Favorite and background are keyed by response.addr because autoAddr is still -1 for a newly
     * created automation.
     */
    override fun createAutoOccuSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
		if(mIsFavorite){
			LocalDataDbUtils.saveFavoriteAuto(response.addr)
		}else{
			LocalDataDbUtils.removeFavoriteAuto(response.addr)
		}
		// Without a chosen background nothing is stored.
		mBgName?.let { PrefUtils.saveAutoBgName(response.addr,it) }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    override fun modifyAutoOccuSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
		// Same local bookkeeping as after create, keyed by the existing autoAddr.
		if(mIsFavorite){
			LocalDataDbUtils.saveFavoriteAuto(autoAddr)
		}else{
			LocalDataDbUtils.removeFavoriteAuto(autoAddr)
		}
		mBgName?.let { PrefUtils.saveAutoBgName(autoAddr,it) }
		mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun modifyAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    override fun deleteAutoOccuSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_success))
		// Only the stored background name is removed here.
		PrefUtils.removeAutoBgName(autoAddr)
		mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteAutoOccuFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_BG){
			// A missing intent or extra sets mBgName to null.
			mBgName = data?.getStringExtra("bg_res_name")
		}
	}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so navigation calls made after detach do nothing.
        mAutomationActivity = null
    }

    override fun lazyFetchData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mDialog != null && mDialog!!.isShowing) {
            mDialog!!.dismiss()
        }
        mDialog = null
        // The presenter is detached with the view but only destroyed in onDestroy, matching its
        // creation in onCreate.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each of the four subscriptions made in onCreate is disposed so later RxBus events no
        // longer reach this fragment.
        if (mDisposableOccuAction != null) {
            mDisposableOccuAction!!.dispose()
        }
        mDisposableOccuAction = null

        if (mDisposableUnOccuAction != null) {
            mDisposableUnOccuAction!!.dispose()
        }
        mDisposableUnOccuAction = null

        if (mDisposableDisbledAction != null) {
            mDisposableDisbledAction!!.dispose()
        }
        mDisposableDisbledAction = null

        if (mDisposableTriggers != null) {
            mDisposableTriggers!!.dispose()
        }
        mDisposableTriggers = null

        mPresenter?.destroy()
        mPresenter = null

        mRealm?.close()
        mRealm = null
    }

    /**
     * Each holds one RxBus subscription made in onCreate and disposed in onDestroy.
     */
    private var mDisposableTriggers: Disposable? = null
    private var mDisposableOccuAction: Disposable? = null
    private var mDisposableUnOccuAction: Disposable? = null
    private var mDisposableDisbledAction: Disposable? = null

}
