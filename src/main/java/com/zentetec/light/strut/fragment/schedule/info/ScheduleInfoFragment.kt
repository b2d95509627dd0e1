/*
 * Shows a form for creating a new schedule or editing an existing one, where edit mode is chosen
 * by finding a stored schedule for the address passed through newInstance. onCreate copies that
 * record into the m* fields, and initViews wires the listeners and writes those fields into the
 * SettingItemViews. Time and action sub-screens are opened through SchedulesActivity and report
 * back in onActivityResult, which updates the fields only. The save menu item sends a create or
 * modify request to the presenter, and its show*Success/show*Fail callbacks dismiss the loading
 * dialog, show a toast and, on success, leave the screen.
 */
package com.zentetec.light.strut.fragment.schedule.info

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
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseFragment
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleCreateResponse
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import com.zentetec.light.common.listener.OnSingleClickListener
import com.zentetec.light.common.realmObject.ScheduleObject
import com.zentetec.light.common.utils.AutoDbUtils
import com.zentetec.light.common.utils.ScheduleDbUtils
import com.zentetec.light.common.view.SettingItemView
import com.zentetec.light.strut.R
import com.zentetec.light.strut.activity.SchedulesActivity
import com.zentetec.light.strut.utils.ScheduleUtils

// To Create Schedule
const val TAG_SCHEDULE_INFO_FRAGMENT_CREATE = "ScheduleInfoFragment_create"

// To Edit Schedule
const val TAG_SCHEDULE_INFO_FRAGMENT_EDIT = "ScheduleInfoFragment_edit"
/**
 * Passed to startEditScheduleTime; onActivityResult matches it to read the time and type extras,
 * and it must stay different from REQUEST_CODE_SELECT_ACTION (1).
 */
private const val REQUEST_CODE_EDIT_TIME = 2

// 用于绑定是创建自动化还是编辑自动化的参数
private const val ARG_BIND_AUTOMATION_TYPE = "bind_automation_type"

// 编辑Schedule时选择Action类型的结果RequestCode
private const val REQUEST_CODE_SELECT_ACTION = 1


/**
 * @des  定时编辑页
 */
class ScheduleInfoFragment : BaseFragment(), ScheduleInfoContract.View {

    /**
     * Created in onCreate, attached in initViews, detached in onDestroyView, and destroyed and
     * nulled in onDestroy; every call is null-safe, so a callback arriving after onDestroy does
     * nothing.
     */
    private var mPresenter: ScheduleInfoContract.Presenter? = null

    /**
     * Set only when the host is a SchedulesActivity; otherwise opening sub-screens and going back
     * after success are silently skipped.
     */
    private var mScheduleActivity: SchedulesActivity? = null

    /**
     * Non-null means edit mode: it selects modifySchedule over createSchedule, shows the delete
     * button and sets the edit title.
     */
    private var mScheduleObject: ScheduleObject? = null // 编辑的定时对象

    private var mScheduleName : String = ""// 定时名称
    /**
     * -1 means no automation chosen; createSchedule rejects any value <= 0.
     */
    private var mAutoAddress : Int = -1 // 自动化地址
    private var mScheduleTime: String? = null
    private var mScheduleType: String? = null
    /**
     * Holds the name loaded from the stored record, so the rename check can let the unchanged name
     * through the duplicate test.
     */
    private var mPreTime: String? = null
    /**
     * 1 for a standard automation, 2 when the trigger switch is checked, 3 when it is unchecked.
     */
    private var mTriggerAction: Int = 1
    private var mScheduleEnable: Boolean = true

    /**
     * Assigned in initViews; reading these before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSivName : SettingItemView
    private lateinit var mSivEnable : SettingItemView
    private lateinit var mSivTime : SettingItemView
    private lateinit var mSivAuto : SettingItemView
    private lateinit var mSivActionEnable : SettingItemView

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mScheduleName = getString(R.string.default_schedule_name)
        val bundle = arguments
        bundle?.let {
            // When newInstance got a null address there is no bundle, so this block is skipped and
            // the fragment stays in create mode.
            val index = it.getInt(KEY_BIND_AUTO_TYPE, -1)
            mScheduleObject = ScheduleDbUtils.getSchedule(index)
            mScheduleObject?.let { scheduleObject ->
                mScheduleName = scheduleObject.name ?: mScheduleName
                mPreTime = mScheduleName
                mScheduleTime = scheduleObject.time
                mScheduleType = scheduleObject.type
                mAutoAddress = scheduleObject.automation
                mTriggerAction = scheduleObject.triggerAction
                mScheduleEnable = scheduleObject.isEnabled
            }
        }
        mPresenter = ScheduleInfoPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // 获取并清空菜单栏的所有item
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrModifySchedule()
            }
        }
        // Returns true for every item, so selections never reach other handlers.
        return true
    }

    private fun createOrModifySchedule() {
        if (mScheduleObject != null) modifySchedule()
        else createSchedule()
    }

    override fun initViews() {
        mPresenter?.attach(this)
        val btnDelete = findView(R.id.btn_schedule_info_delete) as Button
        mSivName = findView(R.id.siv_schedule_info_name) as SettingItemView
        mSivEnable = findView(R.id.siv_schedule_info_enable) as SettingItemView
        mSivTime = findView(R.id.siv_schedule_info_time) as SettingItemView
        mSivAuto = findView(R.id.siv_schedule_info_auto) as SettingItemView
        mSivActionEnable = findView(R.id.siv_schedule_info_auto_enable) as SettingItemView

        // 定时名称编辑
        mSivName.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                context ?: return
                showEditNameDialog(getString(R.string.schedule_name),
                    getString(R.string.msg_enter_schedule_name),
                    mScheduleName,
                    ok = { dialog, name ->
                        // A changed name must not be used by another schedule.
                        if (mPreTime != name.trim() && ScheduleDbUtils.isContainName(name.trim())) {
                            toastMsg(getString(R.string.tip_duplicated_name))
                            dialog.dismiss()
                            return@showEditNameDialog
                        }
                        mScheduleName = name.trim()
                        mSivName.setDesc(mScheduleName)
                        dialog.dismiss()
                    },
                    cancel = { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    })

            }
        })

        // 定时时间/类型编辑
        mSivTime.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                mScheduleActivity?.startEditScheduleTime(this@ScheduleInfoFragment, mScheduleType, mScheduleTime, REQUEST_CODE_EDIT_TIME)
            }
        })

        // 自动化编辑
        mSivAuto.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                mScheduleActivity?.startSelectAction(this@ScheduleInfoFragment, mAutoAddress, null, REQUEST_CODE_SELECT_ACTION)
            }
        })

        // 删除按钮
        btnDelete.setOnClickListener(object : OnSingleClickListener(){
            override fun onSingleClick(v: View) {
                context ?: return
                // Deleting needs a stored record, so the button does nothing in create mode, where
                // it is also hidden.
                val schedule = mScheduleObject ?: return
                showMsgDialog(getString(R.string.com_wac_strut),
                    String.format(getString(R.string.schedule_delete_msg_format), schedule.name),
                    ok = { dialog, _ ->
                        dialog.dismiss()
                        showLoading(msg = getString(R.string.deleting_schedule), cancelable = true)
                        mPresenter?.deleteSchedule(schedule.addr)
                    },
                    cancel = { dialog: DialogInterface, _: Int ->
                        dialog.cancel()
                    })

            }
        })

        // 使能状态改变
        mSivEnable.setSWOnCheckedChangeListener({ _: CompoundButton?, isChecked: Boolean ->
            mScheduleEnable = isChecked
        })

        // 触发类型
        mSivActionEnable.setSWOnCheckedChangeListener({ _: CompoundButton?, isChecked: Boolean ->
            mTriggerAction = if (isChecked) 2 else 3
        })

        // 显示标题
        if (mScheduleObject != null) {
            btnDelete.visibility = View.VISIBLE
            setToolbarTitle(getString(R.string.edit_schedule), true)
            // In edit mode the enable switch is forced on when the automation, type or time
            // differs from the stored record. Example: a record stored with time A that returns
            // from the time screen with time B passes the type check, fails the time match, and is
            // re-enabled.
            if (mAutoAddress > 0 && !(mScheduleObject != null && mAutoAddress == mScheduleObject!!.automation)){// 已经绑定自动化, 并且发生变化
                mScheduleEnable = true
            }else {
                if (mScheduleType == mScheduleObject?.type) {
                    if (mScheduleTime != mScheduleObject?.time) {
                        mScheduleEnable = true
                    }
                } else {
                    mScheduleEnable = true
                }
            }
        } else {
            btnDelete.visibility = View.GONE
            setToolbarTitle(getString(R.string.new_schedule), true)
        }

        // 加载数据到界面
        mSivTime.setDesc(getTimeTextForShow(mScheduleType, mScheduleTime))
        // Shows mScheduleName, and modifySchedule and createSchedule later read the name back from
        // this view rather than from the field.
        mSivName.setDesc(mScheduleName)
        mSivEnable.setSwitchChecked(mScheduleEnable)

        // When no automation is found, the automation description and trigger switch keep their
        // layout state and mTriggerAction keeps its current value.
        val automation = AutoDbUtils.getAutomation(mAutoAddress)
        automation?.let { autoObj ->
            mSivAuto.setDesc(autoObj.name)
            // Standard automations have no trigger choice, so the switch is hidden and the request
            // always carries 1.
            if (autoObj.type == AutomationConstants.AutoType.STANDARD) { // 场景隐藏状态改变选项
                mSivActionEnable.visibility = View.GONE
                mTriggerAction = 1
            } else {
                mSivActionEnable.visibility = View.VISIBLE
                // Keeps the stored trigger only while the automation is the one saved in the
                // record; a newly chosen one starts at 2, which checks the switch.
                mTriggerAction = if (mScheduleObject != null && mAutoAddress == mScheduleObject!!.automation) {
                    mScheduleObject?.triggerAction ?: mTriggerAction
                } else {
                    2
                }
                mSivActionEnable.setSwitchChecked(mTriggerAction == 2)
            }
        }
    }

    /**
     * Builds the label as the type text, then for sun-based times the minute offset with its unit,
     * a before or after word and a sunrise or sunset word, or for clock times the time of day.
     * When the time is neither kind, only the type text is returned; an empty type gives a label
     * that starts with a space.
     */
    private fun getTimeTextForShow(type: String?, time: String?): String {
        var timeText = if(type.isNullOrEmpty()){
            ""
        } else {
            ScheduleUtils.convertTypeForShow(type, ' ')
        }
        if (!time.isNullOrEmpty()) {
            if (ScheduleUtils.isSunriseOrSunset(time)) {
                timeText += " ${ScheduleUtils.getMinutesOfSun(time)}${getString(R.string.schedule_time_minutes_input_min)}"

                val beforeAfterList = resources.getStringArray(R.array.schedule_time_before_after)

                if (ScheduleUtils.isAfter(time)) {
                    // The before/after array is read as index 0 for before and index 1 for after.
                    timeText += " " + beforeAfterList[1]
                } else if (ScheduleUtils.isBefore(time)) {
                    timeText += " " + beforeAfterList[0]
                }

                val sunrise = getString(R.string.sunrise)
                val sunset = getString(R.string.sunset)
                // Any sun-based time that is not sunrise is labelled as sunset.
                timeText += if (ScheduleUtils.isSunrise(time)) {
                    " $sunrise"
                } else {
                    " $sunset"
                }
            } else if (ScheduleUtils.isTimeOfDay(time)) {
                timeText += " ${ScheduleUtils.getTimeOfDay(time)}"
            }
        }
        return timeText
    }

    /**
     * 修改定时
     */
    private fun modifySchedule() {
        val name = mSivName.desc.toString().trim()
        // The enabled flag comes from the switch state, which the listener also mirrors into
        // mScheduleEnable.
        val enabled = mSivEnable.switchChecked
        val time = mScheduleTime
        val type = mScheduleType
        context ?: return
        mScheduleObject?.let {
            val request = ScheduleModifyRequest(it.addr)
            request.name = name
            request.enabled = enabled
            request.type = type
            request.time = time
            request.automation = mAutoAddress
            request.triggerAction = mTriggerAction
            // Each check below can only raise the flag, so any single differing field marks the
            // request as changed.
            var isChanged = name != it.name
            isChanged = if (enabled != it.isEnabled) true else isChanged
            isChanged = if (type != it.type) true else isChanged
            isChanged = if (time != it.time) true else isChanged
            // Changing the automation counts only for a real address; a value <= 0 never marks a
            // change.
            isChanged = if (mAutoAddress > 0 && mAutoAddress != it.automation) true else isChanged // 自动化不为空并和原来有改动
            isChanged = if (mTriggerAction != it.triggerAction) true else isChanged
            if (isChanged) {
                showLoading(msg = getString(R.string.modifying_schedule), cancelable = true)
                mPresenter?.modifySchedule(request)
            } else {
                // With nothing changed, no request is sent, and the screen is left directly.
                toastMsg(getString(R.string.there_is_nothing_to_modify))
                mScheduleActivity?.onBackPressed()
            }
        }
    }

    /**
     * 创建一个定时
     */
    private fun createSchedule() {
        val name = mSivName.desc.toString().trim()
        val enabled = mSivEnable.switchChecked
        val time = mScheduleTime
        val type = mScheduleType
        context ?: return
        // The checks run in order (name, then time and type, then automation), and the first
        // failure toasts and returns before any loading dialog appears.
        if (name.isEmpty()) {
            toastMsg(getString(R.string.schedule_name_can_not_be_empty))
            return
        }

        if (type.isNullOrEmpty() || time.isNullOrEmpty()) {
            toastMsg(getString(R.string.please_set_the_time_of_schedule))
            return
        }
        if (mAutoAddress <= 0) {
            toastMsg(getString(R.string.please_select_an_automation_for_the_schedule))
            return
        }

        showLoading(msg = getString(R.string.creating_schedule), cancelable = true)
        // The trigger value is mTriggerAction as set by initViews or the switch, for example 1 for
        // a standard automation.
        val request = ScheduleCreateRequest(name, time, mAutoAddress, mTriggerAction, type, enabled)
        mPresenter?.createSchedule(request)

    }

    override fun showCreateSuccess(createResponse: ScheduleCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_created_successfully))
        mScheduleActivity?.onBackPressed()
    }

    /**
     * On failure the screen stays open with the entered values, so saving can be retried.
     */
    override fun showCreateFail(createRequest: ScheduleCreateRequest) {
        dismissLoading()
        toastMsg(getString(R.string.create_schedule_fail))
    }

    override fun showModifySuccess(modifyResponse: ScheduleModifyResponse) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_modified_successfully))
        mScheduleActivity?.onBackPressed()
    }

    override fun showModifyFail(modifyRequest: ScheduleModifyRequest) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_modified_fail))
    }

    override fun showDeleteSuccess(deleteResponse: DeleteResponse) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_deleted_successfully))
        mScheduleActivity?.onBackPressed()
    }

    override fun showDeleteFail(scheduleAddress: Int) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_deleted_fail))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled sub-screens leave every field unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_ACTION -> if (data != null) {
                    // A missing extra stores -1, which createSchedule then rejects as no
                    // automation selected.
                    val autoAddress = data.getIntExtra("action_address_for_schedule", -1)
                    mAutoAddress = autoAddress
                }
                REQUEST_CODE_EDIT_TIME -> if (data != null) {
                    // Both extras replace the fields even when absent, which leaves them null and
                    // makes createSchedule ask for a time.
                    mScheduleTime = data.getStringExtra("schedule_time")
                    mScheduleType = data.getStringExtra("schedule_time_type")
                }
            }
        }
    }

    /**
     * Nothing is loaded lazily; all data is read in onCreate and initViews.
     */
    override fun lazyFetchData() {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is SchedulesActivity) {
            mScheduleActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        mScheduleActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the view binding is released here; the presenter itself lives until onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {
        /**
         * The same key is read by onCreate to look up the schedule to edit.
         */
        private const val KEY_BIND_AUTO_TYPE = "bind_automation_type"
        @JvmStatic
        fun newInstance(scheduleAddress: Int?): ScheduleInfoFragment {
            val fragment = ScheduleInfoFragment()
            // A null address creates a fragment without arguments, which opens in create mode.
            if (scheduleAddress != null) {
                val arguments = Bundle()
                arguments.putInt(KEY_BIND_AUTO_TYPE, scheduleAddress)
                fragment.arguments = arguments
            }
            return fragment
        }
    }
}
