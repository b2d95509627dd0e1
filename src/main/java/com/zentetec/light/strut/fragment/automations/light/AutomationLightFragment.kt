/*
 * Runs the form for creating or editing a daylight-harvesting automation. It loads an existing
 * automation from Realm by address, keeps the edited values in fields and shows them as rows of a
 * SettingItemAdapter; on save it validates them and hands them to AutoLightPresenter. Sensor and
 * group choices come back from other screens as LightSensorEvent and LightGroupEvent on RxBus. The
 * target level arrives from TargetLevelDialogFragment through a callback, and the background name
 * from an activity result. Presenter replies arrive through the AutoLightContract.View methods,
 * which store favorite and background data locally and pop the back stack on success.
 */
package com.zentetec.light.strut.fragment.automations.light

import android.app.Activity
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
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.adapter.SettingItemAdapter
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.AutomationObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.LocalDataDbUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.RxBus
import com.zentetec.light.common.view.SettingItemBean
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.AutomationActivity
import com.zentetec.light.strut.activity.SettingsActivity
import com.zentetec.light.strut.dialog.targetlevel.TargetLevelDialogFragment
import com.zentetec.light.strut.fragment.automations.light.event.LightGroupEvent
import com.zentetec.light.strut.fragment.automations.light.event.LightSensorEvent
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.text.DecimalFormat

const val TAG_AUTOMATION_LIGHT_FRAGMENT = "AutomationLightFragment"

/**
 * Has the same value as the literal key written by newInstance and read in onCreate.
 */
const val ARG_AUTOMATION_LIGHT_ADDRESS = "automation_light_address"

/**
 * onActivityResult matches this code to read the chosen background name.
 */
private const val REQUEST_CODE_BG = 1

private const val TAG_AUTO_TARGET_LEVEL_DIALOG = "auto_target_level_dialog"


class AutomationLightFragment : BaseFragment(), AutoLightContract.View {

    /**
     * Opened in onCreate and closed in onDestroy.
     */
    private var mRealm: Realm? = null
    /**
     * Stays -1 for a new automation; any value above zero switches the screen to edit mode.
     */
    private var mAutoAddr: Int = -1
    /**
     * Unmanaged copy of the stored automation, so its fields stay readable after the Realm closes.
     * It is null in create mode or when no row matches, and then deleteAuto does nothing.
     */
    private var mAutomationObject: AutomationObject? = null
    private var mPresenter: AutoLightPresenter? = null
    private var mAutoSettingItemAdapter: SettingItemAdapter? = null
    private var mAutomationActivity: AutomationActivity? = null
    /**
     * Subscription made in initEvents and disposed in onDestroy.
     */
    private var mDisposableSensor: Disposable? = null

    private var mIsEnable: Boolean = true
    private var mCurrentName: String = ""
    private var mIsFavorite: Boolean = false
    private var mBgName: String? = null

    private var mLightSensor: Int? = null
    private var mDaylightGroup: Int? = null
    /**
     * Both levels use a 0–1000 scale; convertAmbientLevelToPercent turns them into percent labels.
     */
    private var mMinTargetLevel = MIN_AMBIENT_LEVEL
    private var mMaxTargetLevel = MAX_AMBIENT_LEVEL

    private var mDisposableGroup: Disposable? = null

    /**
     * The row order fixes the positions that the click and switch listeners in initViews switch
     * on.
     */
    private var mItemList: ArrayList<SettingItemBean> = arrayListOf()
    private var itemName: SettingItemBean? = null
    private var itemSensor: SettingItemBean? = null
    private var itemGroup: SettingItemBean? = null
    private var itemTargetLevel: SettingItemBean? = null
    private var itemActive: SettingItemBean? = null
    private var itemFavorite: SettingItemBean? = null


    companion object {
        @JvmStatic
        fun newInstance(address: Int?) =
            AutomationLightFragment().apply {
                arguments = Bundle().apply {
                    address?.let {
                        // Nothing is put when address is null, so onCreate keeps -1 and the screen
                        // opens in create mode.
                        putInt("automation_light_address", it)
                    }
                }
            }

        const val MIN_AMBIENT_LEVEL = 0
        const val MAX_AMBIENT_LEVEL = 1000
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_auto
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mRealm = Realm.getDefaultInstance()
        mPresenter = AutoLightPresenter()
        var bundle: Bundle? = arguments
        if (bundle != null) {
            mAutoAddr = bundle.getInt("automation_light_address", mAutoAddr)
            // A stored row copies its values over the defaults. If none matches, the defaults stay
            // but the address still marks edit mode.
            if (mAutoAddr > 0) {
                //editMode
                var dbObject: AutomationObject? = mRealm
                    ?.where(AutomationObject::class.java)
                    ?.equalTo("addr", mAutoAddr)
                    ?.findFirst()
                if (dbObject != null) {
                    mAutomationObject = mRealm?.copyFromRealm(dbObject)
                    mAutomationObject?.let {
                        mCurrentName = it.name
                        mIsEnable = it.isEnabled
                        mLightSensor = it.lightSensor
                        mDaylightGroup = it.daylightGroup
                        mMinTargetLevel = it.minTargetLevel
                        mMaxTargetLevel = it.maxTargetLevel
                        mIsFavorite = it.isFavorite
                        mBgName = it.bgName
                    }
                }
            }
        }
        // Subscribed for the fragment's whole life, from here to onDestroy, so selections from the
        // sensor and group screens update the fields even while no view exists.
        initEvents()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves the save item as the only entry in this menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrUpdateAuto()
                return true
            }
        }
        return true
    }

    private fun initEvents() {
        mDisposableSensor = RxBus.toObservable(LightSensorEvent::class.java)
            .subscribe { event ->
                LogUtil.d("initEvents: sensorId=${event.sensorId}")
                // A null sensorId clears the choice, and updateSensorNum then blanks the row.
                mLightSensor = event.sensorId
                updateSensorNum()
                mAutoSettingItemAdapter?.notifyDataSetChanged()
            }

        mDisposableGroup = RxBus.toObservable(LightGroupEvent::class.java)
            .subscribe { event ->
                LogUtil.d("initEvents: groupId=${event.groupId}")
                mDaylightGroup = event.groupId
                updateGroupNum()
                mAutoSettingItemAdapter?.notifyDataSetChanged()
            }
    }

    override fun initViews() {
        initToolbar()
        mPresenter?.attach(this)
        // Delete is offered only in edit mode.
        requireView().findViewById<Button>(R.id.bt_delete_auto_common).let { button ->
            button.visibility = if (mAutoAddr > 0) View.VISIBLE else View.GONE
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).let { recyclerView ->
            var llm = LinearLayoutManager(context)
            recyclerView.layoutManager = llm
            // This must run before the adapter is built and before updateAllDataInit, because both
            // use the row objects created here.
            initAdapterList()

            mAutoSettingItemAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mItemList)
            recyclerView.adapter = mAutoSettingItemAdapter
            updateAllDataInit()

            // Positions follow initAdapterList: 0 name, 3 sensor, 4 group, 5 target level, 7
            // background. The type row (1) and the switch rows (2, 6) have no click action.
            mAutoSettingItemAdapter?.setOnItemClickListener { view, data, position ->
                when (position) {
                    0 -> {
                        didclickEditName()
                    }
                    3 -> {
                        // The current choice is passed along so the picker can pre-check it; the
                        // result returns as a LightSensorEvent.
                        mAutomationActivity?.startToSelectSensor(mAutoAddr, mLightSensor)
                    }
                    4 -> {
                        mAutomationActivity?.startToSelectLightGroup(mAutoAddr, mDaylightGroup)
                    }
                    5 -> {
                        showTargetDialog()
                    }
                    7 -> {
                        // The chosen name comes back through onActivityResult under
                        // REQUEST_CODE_BG.
                        SettingsActivity.startBackgroundSelector(this, mBgName, REQUEST_CODE_BG)
                    }

                }
            }
            mAutoSettingItemAdapter?.setSwCheckedChangeListener(object :
                SettingItemAdapter.SWCheckedChangeListener {
                // Position 2 is the active switch and 6 the favorite switch. Their values reach
                // the server only when saved.
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                    when (position) {
                        2 -> {
                            mIsEnable = isChecked
                        }
                        6 -> {
                            mIsFavorite = isChecked
                        }
                    }
                }
            })
        }

        requireView().findViewById<Button>(R.id.bt_delete_auto_common).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                deleteAuto()
            }
        })
    }

    private fun deleteAuto() {
        // Runs only when a stored automation was loaded, so an unsaved one cannot be deleted.
        mAutomationObject?.let { automation ->
            var ctx: Context? = context
            ctx?.let {
                showMsgDialog(it.getString(R.string.com_wac_strut),
                    String.format(ctx.getString(R.string.do_you_want_to_delete_auto),
                        automation.name),
                    { dialog: DialogInterface, which: Int ->
                        run {
                            dialog.dismiss()
                            showLoading(it.getString(R.string.WAC_STRUT), it.getString(R.string.delete_automation))
                            // The reply lands in deleteAutoLightSuccess or deleteAutoLightFail,
                            // which also dismiss the loading dialog shown just before.
                            mPresenter?.deleteAutoLight(2, automation.addr)
                        }
                    }, { dialog: DialogInterface, which: Int ->
                        run {
                            dialog.cancel()
                        }
                    })
            }
        }

    }

    private fun createOrUpdateAuto() {
        // Checks run in order and stop at the first failure. The order is: blank name, missing or
        // non-positive sensor, missing or non-positive group, and then the AutoDbUtils creation
        // limit, which applies to new automations only.
        if (mCurrentName.isBlank()) {
            toastMsg(getString(R.string.toast_auto_name_not_empty))
            return
        } else if (mLightSensor == null) {
            toastMsg(getString(R.string.msg_select_one_sensor))
            return
        } else if (mLightSensor!! <= 0) {
            toastMsg(getString(R.string.msg_select_one_sensor))
            return
        } else if (mDaylightGroup == null) {
            toastMsg(getString(R.string.msg_select_one_group))
            return
        } else if (mDaylightGroup!! <= 0) {
            toastMsg(getString(R.string.msg_select_one_group))
            return
        } else if (mAutoAddr <= 0 && AutoDbUtils.isNeedLimitCreat()) {
            showMsgDialog(getString(R.string.WAC_STRUT), getString(R.string.msg_limit_automation_create),
                { dialog: DialogInterface, which: Int ->
                    run {
                        dialog.dismiss()
                    }
                }, null, true
            )
            return
        }
        // Addresses above zero are modified with action 1; others are created with action 0. Both
        // send the DAYLIGHT type, and the loading dialog stays up until a presenter callback
        // dismisses it.
        if (mAutoAddr > 0) {
            //修改
            showLoading(getString(R.string.WAC_STRUT), getString(R.string.edit_automation))
            mPresenter?.modifyAutoLight(
                1,
                mAutoAddr,
                mCurrentName,
                AutomationConstants.AutoType.DAYLIGHT,
                mIsEnable,
                mLightSensor,
                mDaylightGroup,
                mMinTargetLevel,
                mMaxTargetLevel,
                mIsFavorite,
                mBgName
            )
        } else {
            //新建
            showLoading(getString(R.string.WAC_STRUT), getString(R.string.create_automation))
            mPresenter?.createAutoLight(
                0,
                mCurrentName,
                AutomationConstants.AutoType.DAYLIGHT,
                mIsEnable,
                mLightSensor,
                mDaylightGroup,
                mMinTargetLevel,
                mMaxTargetLevel,
                mIsFavorite,
                mBgName
            )
        }
    }

    override fun lazyFetchData() {
    }

    private fun initToolbar() {
        // A new automation has address -1, which gives the create title.
        var title = if (mAutoAddr < 0) {
            getString(R.string.create_automation)
        } else {
            getString(R.string.edit_automation)
        }
        setToolbarTitle(title, true)
    }

    /**
     * Copies the field values into the rows; called once, after the adapter exists.
     */
    private fun updateAllDataInit() {
        itemName?.setDesc(mCurrentName)
        itemActive?.setSwitchChecked(mIsEnable)
        itemFavorite?.setSwitchChecked(mIsFavorite)

        updateSensorNum()
        updateGroupNum()

        updateTargetLevelShown()
        mAutoSettingItemAdapter?.notifyDataSetChanged()
    }

    private fun updateTargetLevelShown() {
        var minTargetStr = convertAmbientLevelToPercent(mMinTargetLevel)
        var maxTargetStr = convertAmbientLevelToPercent(mMaxTargetLevel)
        // For example, levels 300 and 800 show as "(30% — 80%)".
        var descStr = String.format("(%s — %s)", minTargetStr, maxTargetStr)
        itemTargetLevel?.setDesc(descStr)
        mAutoSettingItemAdapter?.notifyDataSetChanged()
    }

    private fun updateGroupNum() {
        // Blanked first so a cleared or non-positive group leaves no stale name behind.
        itemGroup?.setDesc("")
        mDaylightGroup?.let {
            if (it > 0) {
                var groupName = AutoDbUtils.getGroupName(it)
                itemGroup?.setDesc(groupName)
            }
        }
    }

    private fun updateSensorNum() {
        // Same blanking as for the group row, so a null sensor from the picker empties the row.
        itemSensor?.setDesc("")
        mLightSensor?.let {
            if (it > 0) {
                var sensorName = AutoDbUtils.getSensorName(it)
                itemSensor?.setDesc(sensorName)
            }
        }
    }

    private fun initAdapterList() {
        // Eight rows in a fixed order; the type row shows fixed text and is not kept in a field.
        itemName = SettingItemBean(0, getString(R.string.name))
        var itemType = SettingItemBean(2, getString(R.string.type))
        itemType.setDesc(getString(R.string.light_harvesting))
        itemActive = SettingItemBean(1, getString(R.string.active))
        itemSensor = SettingItemBean(0, getString(R.string.sensor))
        itemGroup = SettingItemBean(0, getString(R.string.group))
        itemTargetLevel = SettingItemBean(0, getString(R.string.target_ambient_light_level))
        itemFavorite = SettingItemBean(1, getString(R.string.favorite))
        var itemBackground = SettingItemBean(0, getString(R.string.com_background))

        mItemList.clear()
        // These !! calls cannot fail because each field was assigned just above.
        mItemList.add(itemName!!)
        mItemList.add(itemType)
        mItemList.add(itemActive!!)
        mItemList.add(itemSensor!!)
        mItemList.add(itemGroup!!)
        mItemList.add(itemTargetLevel!!)
        mItemList.add(itemFavorite!!)
        mItemList.add(itemBackground)
    }

    private fun didclickEditName() {
        var ct: Context? = context
        ct?.let {
            showEditNameDialog(
                getString(R.string.auto_name),
                getString(R.string.msg_enter_auto_name), mCurrentName,
                { dialog: DialogInterface, s: String? ->
                    run {
                        LogUtil.d("name=$s")
                        // Blank or null input keeps the old name; the dialog closes either way.
                        if (!s.isNullOrBlank()) {
                            mCurrentName = s
                            itemName?.setDesc(s)
                            mAutoSettingItemAdapter?.notifyDataSetChanged()
                        }
                        dialog.dismiss()
                    }
                },
                { dialog: DialogInterface, i: Int -> dialog.dismiss() }
            )
        }
    }

    private fun showTargetDialog() {
        val sensorId = mLightSensor
        // Only a null sensor is rejected here, and the dialog receives the raw sensor id.
        if (sensorId == null) {
            toastMsg(getString(R.string.msg_select_one_sensor))
            return
        }

        val tag = "auto_target_level_dialog"
        val oldDialog = childFragmentManager.findFragmentByTag(tag)
        // Any dialog already shown under this tag is dismissed so only one is open.
        if (oldDialog is TargetLevelDialogFragment) {
            oldDialog.dismiss()
        }

        val dialogFragment = TargetLevelDialogFragment.newInstance(
            mMinTargetLevel,
            mMaxTargetLevel,
            sensorId,
            ::acquireTargetLevelAndUpdate
        )
        val ft = childFragmentManager.beginTransaction()
        ft.add(dialogFragment, tag)
        // Commits even after the state has been saved; in that case the dialog is not restored
        // later.
        ft.commitAllowingStateLoss()
    }

    /**
     * Called by TargetLevelDialogFragment. The stored levels are ten times the values it reports:
     * min 25 and max 60 become 250 and 600, which show as 25% and 60%.
     */
    fun acquireTargetLevelAndUpdate(min: Int, max: Int) {
        LogUtil.d("acquireTargetLevel TargetLevelDialog, min =$min, max=$max")
        mMinTargetLevel = min * 10
        mMaxTargetLevel = max * 10
        updateTargetLevelShown()
    }

    override fun createAutoLightSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
        // The new address exists only in the server reply, so the favorite and background data are
        // keyed by response.addr.
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(response.addr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(response.addr)
        }
        // When no background was chosen, any name already saved is left as it is.
        mBgName?.let {
            PrefUtils.saveAutoBgName(response.addr, it)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createAutoLightFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    override fun modifyAutoLightSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
        // Same local bookkeeping as on create, keyed by the address already known.
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(mAutoAddr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(mAutoAddr)
        }
        mBgName?.let {
            PrefUtils.saveAutoBgName(mAutoAddr, it)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun modifyAutoLightFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_fail))
    }

    override fun deleteAutoLightSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_success))
        // Drops the background name saved for this address.
        PrefUtils.removeAutoBgName(mAutoAddr)
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteAutoLightFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled selector leaves mBgName unchanged, but an OK result without the extra sets
        // it to null.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_BG) {
                mBgName = data?.getStringExtra("bg_res_name")
            }
        }
    }

    /**
     * Clamps to 0..1000, divides by the range width of 1000, and formats with "#%", which
     * multiplies by 100 and shows no decimals. For example, 250 gives "25%", 1500 is clamped to
     * 1000 and gives "100%", and -5 gives "0%".
     */
    private fun convertAmbientLevelToPercent(rawLevel: Int): String {
        val legalRange = MIN_AMBIENT_LEVEL..MAX_AMBIENT_LEVEL
        val legalLevel = rawLevel.coerceIn(legalRange).toFloat()
        val percentage = legalLevel / (legalRange.endInclusive - legalRange.start)
        return DecimalFormat("#%").format(percentage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the subscriptions and the presenter before closing Realm; the view was already
        // detached in onDestroyView.
        mDisposableSensor?.dispose()
        mDisposableSensor = null
        mDisposableGroup?.dispose()
        mDisposableGroup = null
        mPresenter?.destroy()
        mPresenter = null
        mRealm?.close()
        mRealm = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only an AutomationActivity host is kept; with any other host, picker navigation and
        // popping the back stack do nothing.
        if (context is AutomationActivity) {
            mAutomationActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detached with the view and attached again in initViews; the presenter object itself
        // lives until onDestroy.
        mPresenter?.detach()
    }
}
