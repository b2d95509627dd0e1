/*
 * Edits one light-harvesting automation: it loads an existing automation by address or starts
 * blank, shows its settings as an eight-row list, and sends create, modify or delete requests
 * through AutoLightPresenter, whose results come back through the View callbacks here. The working
 * values live in the m-prefixed fields, and the rows only display them. Sensor and group choices
 * arrive from other screens as RxBus events that rewrite those fields and refresh the rows.
 * onCreate opens Realm, reads stored values and subscribes to events; initViews then attaches the
 * presenter and builds the rows; the destroy callbacks undo each step. After a successful save,
 * the favourite and background choices are stored locally by address and the screen pops itself.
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
import android.widget.Button
import android.widget.CompoundButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.adapter.SettingItemAdapter
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.AutomationObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils
import com.zentetec.lightcn.common.utils.RxBus
import com.zentetec.lightcn.common.view.SettingItemBean
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.AutomationActivity
import com.zentetec.lightcn.strut.activity.SettingsActivity
import com.zentetec.lightcn.strut.dialog.targetlevel.TargetLevelDialogFragment
import com.zentetec.lightcn.strut.fragment.automations.light.event.LightGroupEvent
import com.zentetec.lightcn.strut.fragment.automations.light.event.LightSensorEvent
import io.reactivex.disposables.Disposable
import io.realm.Realm
import java.text.DecimalFormat

const val TAG_AUTOMATION_LIGHT_FRAGMENT = "AutomationLightFragment"
/**
 * newInstance and onCreate use the same literal key string rather than this constant, so changing
 * it here alone changes nothing.
 */
const val ARG_AUTOMATION_LIGHT_ADDRESS = "automation_light_address"
private const val TAG_AUTO_TARGET_LEVEL_DIALOG = "auto_target_level_dialog"

/**
 * The background selector call and onActivityResult use the literal 1, which equals this value.
 */
private const val REQUEST_CODE_BG = 1

class AutomationLightFragment : BaseFragment(),AutoLightContract.View {

    private var mRealm: Realm? = null
    /**
     * -1 means a new automation; any address above 0 switches the screen to edit mode.
     */
    private var mAutoAddr = -1
    private var mPresenter: AutoLightPresenter? = null
    private var mAutomationActivity: AutomationActivity? = null
    private var mItemList = ArrayList<SettingItemBean>()
    private var mAutoSettingItemAdapter: SettingItemAdapter? = null
    private var itemName: SettingItemBean? = null
    private var itemActive: SettingItemBean? = null
    private var itemGroup: SettingItemBean? = null
    private var itemTargetLevel: SettingItemBean? = null
    private var itemFavorite: SettingItemBean?= null
    /**
     * This is an unmanaged copy of the stored automation, set only in edit mode; deleteAuto does
     * nothing without it.
     */
    private var mAutomationObject: AutomationObject? = null

    private var mDisposableSensor: Disposable? = null
    private var mDisposableGroup: Disposable? = null

    private var mCurrentName = ""
    private var mIsEnable: Boolean = true
    private var mLightSensor: Int? = null
    private var mDaylightGroup: Int? = null
    /**
     * The target range is kept on the 0 to 1000 scale; values from the target dialog are
     * multiplied by ten before they land here.
     */
    private var mMinTargetLevel: Int = MIN_AMBIENT_LEVEL
    private var mMaxTargetLevel: Int = MAX_AMBIENT_LEVEL
    private var mIsFavorite: Boolean = false
    private var itemSensor: SettingItemBean? = null
    /**
     * The background name is chosen in the selector and written to preferences only after a
     * successful save.
     */
    private var mBgName:String? = null

    companion object {
        const val MAX_AMBIENT_LEVEL = 1000
        const val MIN_AMBIENT_LEVEL = 0

        @JvmStatic
        fun newInstance(address: Int?): AutomationLightFragment {
            val fragment = AutomationLightFragment()
            val bundle = Bundle()
            // A null address leaves the key out, so onCreate falls back to -1 and the screen opens
            // for creation.
            if (address != null) {
                bundle.putInt("automation_light_address", address)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_common_auto
    }

    override fun lazyFetchData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //create option menu
        setHasOptionsMenu(true)
        // The Realm instance is opened here for the lookup below and closed in onDestroy.
        mRealm = Realm.getDefaultInstance()
        mPresenter = AutoLightPresenter()
        arguments?.let {
            mAutoAddr = it.getInt("automation_light_address", mAutoAddr)
            if (mAutoAddr > 0) {
                val realmObject = mRealm?.where(AutomationObject::class.java)
                    ?.equalTo("addr", mAutoAddr)
                    ?.findFirst()
                if (realmObject != null) {
                    // copyFromRealm returns an unmanaged copy, so the values read from it stay
                    // usable after the Realm instance is closed.
                    mAutomationObject = mRealm?.copyFromRealm(realmObject)
                    mAutomationObject?.let { obj ->
                        mCurrentName = obj.name
                        mIsEnable = obj.isEnabled
                        mLightSensor = obj.lightSensor
                        mDaylightGroup = obj.daylightGroup
                        mMinTargetLevel = obj.minTargetLevel
                        mMaxTargetLevel = obj.maxTargetLevel
                        mIsFavorite = obj.isFavorite
                        mBgName = obj.bgName
                    }
                }
            }
        }
        // Subscribed before any view exists; the handlers reach the rows only through safe calls,
        // so early events just update the fields.
        initEvents()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the entries from common_menu_save in the menu.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_save) {
            createOrUpdateAuto()
        }
        return true
    }

    private fun initEvents() {
        // SelectSensorFragment posts LightSensorEvent from its save action; a null sensorId leaves
        // the sensor row's description empty.
        mDisposableSensor = RxBus.toObservable(LightSensorEvent::class.java)
            .subscribe { event ->
                LogUtil.d("initEvents: sensorId=${event.sensorId}")
                mLightSensor = event.sensorId
                updateSensorNum()
                mAutoSettingItemAdapter?.notifyDataSetChanged()
            }
        mDisposableGroup = RxBus.toObservable(LightGroupEvent::class.java)
            .subscribe {event ->
                LogUtil.d("initEvents: groupId=${event.groupId}")
                mDaylightGroup = event.groupId
                updateGroupNum()
                mAutoSettingItemAdapter?.notifyDataSetChanged()
            }
    }

    override fun initViews() {
        initToolbar()
        // Paired with detach in onDestroyView.
        mPresenter?.attach(this)

        // Delete is offered only in edit mode, when there is a stored automation to remove.
        requireView().findViewById<Button>(R.id.bt_delete_auto_common).visibility =
            if(mAutoAddr > 0) View.VISIBLE else View.GONE

        val recycler: RecyclerView = requireView().findViewById(R.id.recycler_view_auto_common)
        recycler.layoutManager = LinearLayoutManager(context)

        // The rows must exist before the adapter is built and before updateAllDataInit fills them.
        initAdapterList()
        mAutoSettingItemAdapter = SettingItemAdapter(R.layout.common_layout_setting_item_view, mItemList)
        requireView().findViewById<RecyclerView>(R.id.recycler_view_auto_common).adapter = mAutoSettingItemAdapter

        updateAllDataInit()

        mAutoSettingItemAdapter?.setOnItemClickListener { view, data, pos ->
            when(pos) {
                0 -> didclickEditName()
                3 -> mAutomationActivity?.startToSelectSensor(mAutoAddr, mLightSensor)
                4 -> mAutomationActivity?.startToSelectLightGroup(mAutoAddr, mDaylightGroup)
                5 -> showTargetDialog()
                // The request code 1 is the one onActivityResult accepts for the returned
                // background name.
                7 -> SettingsActivity.startBackgroundSelector(this, mBgName, 1)
            }
        }

        val listener = object : SettingItemAdapter.SWCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean, position: Int) {
                when(position) {
                    // A switch change only sets the field; nothing reaches the server until the
                    // save action.
                    2 -> mIsEnable = isChecked
                    6 -> mIsFavorite = isChecked
                }
            }
        }
        mAutoSettingItemAdapter?.setSwCheckedChangeListener(listener)

        requireView().findViewById<Button>(R.id.bt_delete_auto_common).setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                deleteAuto()
            }
        })

    }

    private fun deleteAuto() {
        mAutomationObject?.let { obj ->
            context?.apply {
                val msg = getString(R.string.do_you_want_to_delete_auto).format(obj.name)
                showMsgDialog(getString(R.string.com_zentetec), msg,
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                        showLoading(getString(R.string.STRUT), getString(R.string.delete_automation))
                        // Action code 2 is the value sent for a delete; the outcome returns
                        // through deleteAutoLightSuccess or deleteAutoLightFail.
                        mPresenter?.deleteAutoLight(2, obj.addr)
                    },
                    DialogInterface.OnClickListener { dialog, _ -> dialog.cancel() }
                )
            }
        }
    }

    private fun createOrUpdateAuto() {

        // The checks run in order and stop at the first failure: a non-blank name, a sensor above
        // 0, a group above 0, and then the creation limit from AutoDbUtils, for new automations
        // only.
        if (mCurrentName.isBlank()) {
            toastMsg(getString(R.string.toast_auto_name_not_empty))
            return
        }

        if (mLightSensor == null || mLightSensor!! <= 0) {
            toastMsg(getString(R.string.msg_select_one_sensor))
            return
        }

        if (mDaylightGroup == null || mDaylightGroup!! <= 0) {
            toastMsg(getString(R.string.msg_select_one_group))
            return
        }

        if (mAutoAddr <= 0 && AutoDbUtils.isNeedLimitCreat()) {
            showMsgDialog(
                getString(R.string.STRUT), getString(R.string.msg_limit_automation_create),
                DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null, true
            )
            return
        }

        // Both branches send the same settings and type 3; they differ in the action code, 1 for
        // modify and 0 for create, and modify also carries mAutoAddr.
        if (mAutoAddr > 0) {
            //如果该地址存在，说明想要修改
            showLoading(getString(R.string.STRUT), getString(R.string.edit_automation))
            mPresenter?.modifyAutoLight(
                1,
                mAutoAddr,
                mCurrentName,
                3,
                mIsEnable,
                mLightSensor,
                mDaylightGroup,
                mMinTargetLevel,
                mMaxTargetLevel,
                mIsFavorite,
                mBgName
            )
        } else {
            showLoading(getString(R.string.STRUT), getString(R.string.create_automation))
            mPresenter?.createAutoLight(
                0,
                mCurrentName,
                3,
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

    private fun initToolbar() {
        // With no address argument, mAutoAddr stays -1, which selects the create title.
        val title = if(mAutoAddr < 0) getString(R.string.create_automation)
        else getString(R.string.edit_automation)
        setToolbarTitle(title, true)
    }

    /**
     * Copies every working field into its row; later changes update single rows instead.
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
        val minPercent = convertAmbientLevelToPercent(mMinTargetLevel)
        val maxPercent = convertAmbientLevelToPercent(mMaxTargetLevel)
        // Shows the range as percentages; for example, 200 and 800 give "(20% — 80%)".
        val line = "(%s \u2014 %s)".format(minPercent, maxPercent)
        itemTargetLevel?.setDesc(line)
        mAutoSettingItemAdapter?.notifyDataSetChanged()
    }

    private fun updateGroupNum() {
        // Cleared first, so a null or non-positive group shows an empty description instead of the
        // previous name.
        itemGroup?.setDesc("")
        if (mDaylightGroup != null && mDaylightGroup!! > 0) {
            val groupName = AutoDbUtils.getGroupName(mDaylightGroup!!)
            itemGroup?.setDesc(groupName)
        }
    }

    private fun updateSensorNum() {
        // Same pattern as updateGroupNum, using the sensor name from AutoDbUtils.
        itemSensor?.setDesc("")
        if (mLightSensor != null && mLightSensor!! > 0) {
            val sensorName = AutoDbUtils.getSensorName(mLightSensor!!)
            itemSensor?.setDesc(sensorName)
        }
    }

    private fun initAdapterList() {
        // The rows built with 1, active and favourite, are the ones given setSwitchChecked and
        // handled by the switch listener at positions 2 and 6.
        itemName = SettingItemBean(0,getString(R.string.name))
        val itemType = SettingItemBean(2, getString(R.string.type))
        itemType.setDesc(getString(R.string.light_harvesting))
        itemActive = SettingItemBean(1, getString(R.string.active))
        itemSensor = SettingItemBean(0, getString(R.string.sensor))
        itemGroup = SettingItemBean(0, getString(R.string.group))
        itemTargetLevel = SettingItemBean(0, getString(R.string.target_ambient_light_level))
        itemFavorite = SettingItemBean(1, getString(R.string.favorite))
        val itemBgColor = SettingItemBean(0, getString(R.string.com_background))

        // Clearing keeps the list from doubling if initViews runs again.
        mItemList.clear()
        mItemList.add(itemName!!)
        mItemList.add(itemType)
        mItemList.add(itemActive!!)
        mItemList.add(itemSensor!!)
        mItemList.add(itemGroup!!)
        mItemList.add(itemTargetLevel!!)
        mItemList.add(itemFavorite!!)
        mItemList.add(itemBgColor)
    }

    private fun didclickEditName() {
        context?.let {
            showEditNameDialog(getString(R.string.auto_name),
                getString(R.string.msg_enter_auto_name),
                mCurrentName,
                { dialog, name ->
                    LogUtil.d("name=$name")
                    // A blank entry keeps the previous name but still closes the dialog.
                    if (!name.isNullOrBlank()) {
                        mCurrentName = name
                        itemName?.setDesc(mCurrentName)
                        mAutoSettingItemAdapter?.notifyDataSetChanged()
                    }
                    dialog.dismiss()
                },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    private fun showTargetDialog() {
        // The dialog is given mLightSensor!!, so a null sensor has to stop here.
        if (mLightSensor == null) {
            toastMsg(getString(R.string.msg_select_one_sensor))
            return
        }

        // Any dialog still shown under the same tag is dismissed first, so only one is open.
        val f = childFragmentManager.findFragmentByTag("auto_target_level_dialog")
        (f as? TargetLevelDialogFragment)?.dismiss()
        val dialog = TargetLevelDialogFragment.newInstance(mMinTargetLevel, mMaxTargetLevel,
            mLightSensor!!, this::acquireTargetLevelAndUpdate)
        val ft = childFragmentManager.beginTransaction()
        ft.add(dialog, "auto_target_level_dialog")
        // commitAllowingStateLoss lets the add go through even after the fragment's state has been
        // saved.
        ft.commitAllowingStateLoss()
    }

    /**
     * The dialog's values are multiplied by ten onto the 0 to 1000 scale; for example, 35 and 90
     * become 350 and 900, which show as 35% and 90%.
     */
    fun acquireTargetLevelAndUpdate(min: Int, max:Int) {
        LogUtil.d("acquireTargetLevel TargetLevelDialog, min =$min, max=$max")
        mMinTargetLevel = min * 10
        mMaxTargetLevel = max * 10
        updateTargetLevelShown()
    }

    /**
     * A new automation's address comes only from the response, so the favourite and background are
     * stored under response.addr; a null mBgName leaves any stored background as it is.
     */
    override fun createAutoLightSuccess(response: AutoCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(response.addr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(response.addr)
        }
        val name: String? = mBgName
        if (name != null) {
            PrefUtils.saveAutoBgName(response.addr, name)
        }
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun createAutoLightFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_creat_auto_fail))
    }

    /**
     * Same local bookkeeping as createAutoLightSuccess, keyed by the existing mAutoAddr.
     */
    override fun modifyAutoLightSuccess() {
        dismissLoading()
        toastMsg(getString(R.string.msg_modify_auto_success))
        if (mIsFavorite) {
            LocalDataDbUtils.saveFavoriteAuto(mAutoAddr)
        } else {
            LocalDataDbUtils.removeFavoriteAuto(mAutoAddr)
        }
        val name: String? = mBgName
        if (name != null) {
            PrefUtils.saveAutoBgName(mAutoAddr, name)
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
        // Removes the background stored for the deleted address.
        PrefUtils.removeAutoBgName(mAutoAddr)
        mAutomationActivity?.supportFragmentManager?.popBackStack()
    }

    override fun deleteAutoLightFail() {
        dismissLoading()
        toastMsg(getString(R.string.msg_delete_auto_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, and 1 is the request code passed to startBackgroundSelector;
        // any other result, including a cancel, keeps the current background.
        if (resultCode != -1 || requestCode != 1) {
            return
        }
        // A result without the extra sets mBgName to null, which later skips saving a background.
        this.mBgName = data?.getStringExtra("bg_res_name")
    }


    /**
     * 将0-1000 亮度域转换成百分比表示
     */
    private fun convertAmbientLevelToPercent(level: Int) : String {
        // Clamps the level to 0..1000 before dividing, then DecimalFormat("#%") multiplies by 100
        // with no decimals: 250 gives "25%", 1500 gives "100%" and -20 gives "0%".
        val perc = level.coerceAtLeast(0)
            .coerceAtMost(AutomationLightFragment.MAX_AMBIENT_LEVEL) / AutomationLightFragment.MAX_AMBIENT_LEVEL.toFloat()
        val formatter = DecimalFormat("#%")
        return formatter.format(perc)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscriptions from initEvents, destroys the presenter and closes the
        // Realm instance opened in onCreate.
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
        // The activity opens the selector screens and pops the back stack; under any other host,
        // those calls are skipped by the safe calls.
        if(context is AutomationActivity) mAutomationActivity = context
    }

    override fun onDetach() {
        super.onDetach()
        mAutomationActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only detaches the view; the presenter object itself is kept until onDestroy.
        mPresenter?.detach()
    }

}
