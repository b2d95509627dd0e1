/*
 * Shows one schedule so it can be created, edited or deleted, and sends the result through the
 * presenter. onCreate copies the stored schedule into the working fields when the arguments name
 * one that ScheduleDbUtils finds. initViews draws those fields and wires the rows; the time and
 * automation pickers run through the host SchedulesActivity and report back in onActivityResult
 * with request codes 2 and 1. The save item calls modifySchedule or createSchedule, which build a
 * request and show a loading dialog. The presenter then calls a show*Success or show*Fail method.
 * The presenter gets this view in initViews, is detached in onDestroyView, and is destroyed and
 * cleared in onDestroy.
 */
package com.zentetec.lightcn.strut.fragment.schedule.info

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
import com.zentetec.lightcn.common.BaseFragment
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.ScheduleCreateRequest
import com.zentetec.lightcn.common.data.bean.ScheduleCreateResponse
import com.zentetec.lightcn.common.data.bean.ScheduleModifyRequest
import com.zentetec.lightcn.common.data.bean.ScheduleModifyResponse
import com.zentetec.lightcn.common.listener.OnSingleClickListener
import com.zentetec.lightcn.common.realmObject.ScheduleObject
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.ScheduleDbUtils
import com.zentetec.lightcn.common.view.SettingItemView
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.activity.SchedulesActivity
import com.zentetec.lightcn.strut.utils.ScheduleUtils

class ScheduleInfoFragment : BaseFragment(), ScheduleInfoContract.View {

    private var mPresenter: ScheduleInfoContract.Presenter? = null
    private var mSivName: SettingItemView? = null
    private var mSivEnable: SettingItemView? = null
    private var mSivTime: SettingItemView? = null
    private var mSivAuto: SettingItemView? = null
    private var mSivActionEnable: SettingItemView? = null

    private var mScheduleName: String = ""
    private var mScheduleTime: String? = null
    private var mScheduleType: String? = null
    /**
     * -1 means no automation is chosen; createSchedule rejects any value of 0 or below.
     */
    private var mAutoAddress: Int = -1
    /**
     * 1 is kept for automations of type 1 and when none is bound; otherwise the action switch sets
     * 2 when checked and 3 when not.
     */
    private var mTriggerAction: Int = 1
    private var mScheduleEnable: Boolean = true

    /**
     * The stored schedule being edited, or null in create mode; save, delete and the enable logic
     * branch on it and compare the working fields against it.
     */
    private var mScheduleObject: ScheduleObject? = null
    private var mScheduleActivity: SchedulesActivity? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_schedule_info
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // The default name stays when there are no arguments, when no schedule is found for the
        // address, or when the stored name is null.
        mScheduleName = getString(R.string.default_schedule_name)
        if (arguments != null) {
            // This key must match the one newInstance writes; a missing value gives -1, which goes
            // to the lookup as is.
            val scheduleAddress = arguments!!.getInt("bind_automation_type", -1)
            mScheduleObject = ScheduleDbUtils.getSchedule(scheduleAddress)
            mScheduleObject?.let {
                mScheduleName = it.name ?: mScheduleName
                mScheduleTime = it.time
                mScheduleType = it.type
                mAutoAddress = it.automation
                mTriggerAction = it.triggerAction
                mScheduleEnable = it.isEnabled
            }
        }
        // The presenter exists from here but only gets this view in initViews.
        mPresenter = ScheduleInfoPresenter()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first leaves only the save item and drops any items added before.
        menu.clear()
        inflater.inflate(R.menu.common_menu_save, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_save -> {
                createOrModifySchedule()
            }
        }
        // Every item, not just save, is reported as handled.
        return true
    }

    private fun createOrModifySchedule() {
        // modifySchedule returns Unit, never null, so the elvis branch runs only when there is no
        // stored schedule.
        mScheduleObject?.let { modifySchedule() } ?: createSchedule()
    }

    override fun lazyFetchData() {
    }

    override fun initViews() {
        mPresenter?.attach(this)
        val btnDelete = findView(R.id.btn_schedule_info_delete) as Button
        mSivName = findView(R.id.siv_schedule_info_name) as SettingItemView
        mSivEnable = findView(R.id.siv_schedule_info_enable) as SettingItemView
        mSivTime = findView(R.id.siv_schedule_info_time) as SettingItemView
        mSivAuto = findView(R.id.siv_schedule_info_auto) as SettingItemView
        mSivActionEnable = findView(R.id.siv_schedule_info_auto_enable) as SettingItemView

        mSivName!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (context == null) {
                    return
                }
                showEditNameDialog(
                    getString(R.string.schedule_name),
                    getString(R.string.msg_enter_schedule_name),
                    mScheduleName,
                    { dialog, inputName ->
                        dialog.dismiss()
                        // The trimmed name goes into both the field and the row; save reads the
                        // row text back, and an empty name is only rejected when creating.
                        val name = inputName.trim()
                        mScheduleName = name
                        mSivName!!.desc = name
                    },
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                    }
                )
            }
        })
        mSivTime!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Request code 2 must match the time branch in onActivityResult; nothing happens
                // if the host is not a SchedulesActivity.
                mScheduleActivity?.startEditScheduleTime(
                    this@ScheduleInfoFragment,
                    mScheduleType,
                    mScheduleTime,
                    2
                )
            }
        })
        mSivAuto!!.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                // Request code 1 pairs with the automation branch in onActivityResult; the current
                // address is passed along.
                mScheduleActivity?.startSelectAction(
                    this@ScheduleInfoFragment,
                    mAutoAddress, null, 1
                )
            }
        })
        btnDelete.setOnClickListener(object : OnSingleClickListener() {
            override fun onSingleClick(v: View) {
                if (context == null) {
                    return
                }
                // Delete only acts on a stored schedule; the button is also hidden in create mode.
                mScheduleObject?.let {
                    val delMsg = String.format(getString(R.string.schedule_delete_msg_format), it.name)
                    showMsgDialog(getString(R.string.com_zentetec), delMsg,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            showLoading(null, getString(R.string.deleting_schedule), true)
                            // The loading dialog stays up until showDeleteSuccess or
                            // showDeleteFail closes it.
                            mPresenter?.deleteSchedule(it.addr)
                        },
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.cancel()
                        })
                }

            }
        })
        // These switches write straight into the fields; save reads the enabled switch itself, so
        // mScheduleEnable only decides how the switch is drawn.
        mSivEnable!!.setSWOnCheckedChangeListener { _, isChecked ->
            mScheduleEnable = isChecked
        }
        mSivActionEnable!!.setSWOnCheckedChangeListener { _, isChecked ->
            mTriggerAction = if (isChecked) 2 else 3
        }
        var title: String
        // The forcing below only matters once onActivityResult has replaced the automation, type
        // or time that onCreate copied from the stored schedule.
        if (mScheduleObject != null) {
            btnDelete.visibility = View.VISIBLE
            title = getString(R.string.edit_schedule)
            // Example: the stored automation is 5 and the picker returned 7, so the switch is
            // forced on; with 5 kept, a changed type or time also forces it. With no automation
            // (-1), only type and time are compared.
            if (mAutoAddress > 0) {
                if (mScheduleObject == null || mAutoAddress != mScheduleObject!!.automation) {
                    mScheduleEnable = true
                } else if (mScheduleType != mScheduleObject!!.type
                    || mScheduleTime != mScheduleObject!!.time) {
                    mScheduleEnable = true
                }
            } else if (mScheduleType != mScheduleObject!!.type || mScheduleTime != mScheduleObject!!.time) {
                mScheduleEnable = true
            }
        } else {
            btnDelete.visibility = View.GONE
            title = getString(R.string.new_schedule)
        }
        setToolbarTitle(title, true)
        mSivTime!!.desc = getTimeTextForShow(mScheduleType, mScheduleTime)
        mSivName!!.desc = mScheduleName
        mSivEnable!!.switchChecked = mScheduleEnable
        // Nothing below runs when the address is -1 or no automation is found, so the action row
        // keeps its layout visibility and mTriggerAction keeps its value.
        val iAutomation = AutoDbUtils.getAutomation(mAutoAddress)
        if (iAutomation != null) {
            mSivAuto!!.desc = iAutomation.name
            // Type 1 automations hide the action switch and always save trigger action 1.
            if (iAutomation.type == 1) {
                mSivActionEnable!!.visibility = View.GONE
                mTriggerAction = 1
            } else {
                mSivActionEnable!!.visibility = View.VISIBLE
                // Keep the stored trigger action only while the same automation is bound
                mTriggerAction = if (mScheduleObject != null && mAutoAddress == mScheduleObject!!.automation) {
                    mScheduleObject?.triggerAction ?: mTriggerAction
                } else {
                    // A new schedule or a newly chosen automation starts at 2, so the switch shows
                    // checked.
                    2
                }
                mSivActionEnable!!.switchChecked = (mTriggerAction == 2)
            }
        }

    }

    /**
     * Builds the row text as the converted type followed by the time part, joined by spaces; an
     * empty type makes the result start with a space, and if both are empty the result is an empty
     * string.
     */
    private fun getTimeTextForShow(type: String?, time: String?): String {
        var timeText = ""
        if(!type.isNullOrEmpty()) {
            timeText = ScheduleUtils.convertTypeForShow(type!!, ' ')
        }
        if(!time.isNullOrEmpty()) {
            if(ScheduleUtils.isSunriseOrSunset(time!!)) {
                // Example: type text T, getMinutesOfSun giving 30, isAfter true and isSunrise
                // false gives "T 30", then the minutes unit, then a space and the after word, then
                // a space and the sunset word.
                timeText = (timeText + " " + ScheduleUtils.getMinutesOfSun(time) +
                        getString(R.string.schedule_time_minutes_input_min))
                val beforeAfter =
                    getResources().getStringArray(R.array.schedule_time_before_after)
                // Index 1 of the array is used for after and 0 for before; if neither check
                // matches, no word is added.
                if (ScheduleUtils.isAfter(time)) {
                    timeText = (timeText + " " + beforeAfter[1])
                } else if (ScheduleUtils.isBefore(time)) {
                    timeText = (timeText + " " + beforeAfter[0])
                }
                val strSunrise = getString(R.string.sunrise)
                val strSunset = getString(R.string.sunset)
                // Any sun-relative time not reported as sunrise is labelled sunset.
                timeText = (timeText +
                        (if (ScheduleUtils.isSunrise(time)) {
                            " " + strSunrise
                        } else {
                            " " + strSunset
                        }))
            } else if(ScheduleUtils.isTimeOfDay(time)) {
                // A time that is neither sun-relative nor a time of day adds nothing, which leaves
                // only the type text.
                timeText = (timeText + " " + ScheduleUtils.getTimeOfDay(time))
            }
        }
        return timeText
    }

    /**
     * Reads the name and enabled state from the rows, not the fields, and sends the whole working
     * copy rather than only the changed parts.
     */
    private fun modifySchedule() {
        val inputName = mSivName!!.desc.toString().trim()
        val enable = mSivEnable!!.switchChecked
        val time = mScheduleTime
        val type = mScheduleType
        if (context == null) {
            return
        }
        if (mScheduleObject == null) {
            return
        }
        val scMR = ScheduleModifyRequest(mScheduleObject!!.addr)
        scMR.name = inputName
        scMR.isEnabled = enable
        scMR.type = type
        scMR.time = time
        scMR.automation = mAutoAddress
        scMR.triggerAction = mTriggerAction
        // The trimmed row text is compared with the stored name, so a stored null name always
        // counts as changed.
        val nameChanged = inputName != mScheduleObject!!.name
        // Each flag includes the one before it, so autoChanged is true if the name, enabled state,
        // type or time differ, or if a positive automation address differs from the stored one.
        val enableChanged = (enable != mScheduleObject!!.isEnabled || nameChanged)
        val typeChanged = (type != mScheduleObject!!.type || enableChanged
                )
        val timeChanged = (time != mScheduleObject!!.time
                || typeChanged)
        val autoChanged = (mAutoAddress > 0 && mAutoAddress != mScheduleObject!!.automation
                || timeChanged)
        // The trigger action is checked on its own; if nothing changed, the screen just toasts and
        // goes back without calling the presenter.
        val actionEnableChanged = mTriggerAction != mScheduleObject!!.triggerAction
        if (actionEnableChanged || autoChanged) {
            showLoading(null, getString(R.string.modifying_schedule), true)
            mPresenter?.modifySchedule(scMR)
        } else {
            toastMsg(getString(R.string.there_is_nothing_to_modify))
            mScheduleActivity?.onBackPressed()
        }
    }

    private fun createSchedule() {
        val inputName = mSivName!!.desc.toString().trim()
        val enable = mSivEnable!!.switchChecked
        val time = mScheduleTime
        val type = mScheduleType
        if (context == null) {
            return
        }
        // Checks run in order and stop at the first failure, so only one message shows: empty
        // name, then missing type or time, then no automation (address 0 or below).
        if (inputName.isEmpty()) {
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
        // showCreateSuccess or showCreateFail closes this dialog.
        showLoading(null, getString(R.string.creating_schedule), true)
        val createRequest = ScheduleCreateRequest(inputName, time, mAutoAddress,
            mTriggerAction, type, enable)
        mPresenter?.createSchedule(createRequest)
    }

    /**
     * Success closes the loading dialog and leaves the screen through the host.
     */
    override fun showCreateSuccess(createResponse: ScheduleCreateResponse) {
        dismissLoading()
        toastMsg(getString(R.string.schedule_created_successfully))
        mScheduleActivity?.onBackPressed()
    }

    /**
     * Failure keeps the screen and its edits as they are, so save can be pressed again.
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
        // Cancelled results leave the fields unchanged.
        if (resultCode == Activity.RESULT_OK) {
            when(requestCode) {
                // Result of the automation selection
                1 -> {
                    data?.let {
                        // A missing extra sets the address to -1, which createSchedule treats as
                        // no automation.
                        mAutoAddress = it.getIntExtra("action_address_for_schedule", -1)
                    }
                }
                // Result of the schedule time editor
                2 -> {
                    data?.let {
                        // Either value becomes null when its extra is absent.
                        mScheduleTime = it.getStringExtra("schedule_time")
                        mScheduleType = it.getStringExtra("schedule_time_type")
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host leaves this null, so every mScheduleActivity?. call does nothing,
        // including leaving after success.
        if (context is SchedulesActivity) {
            mScheduleActivity = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so later calls through it do nothing once the fragment is detached.
        mScheduleActivity = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter object outlives the view and is only dropped in onDestroy.
        mPresenter?.detach()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.destroy()
        mPresenter = null
    }

    companion object {

        @JvmStatic
        fun newInstance(scheduleAddress: Int?): ScheduleInfoFragment {
            val fragment = ScheduleInfoFragment()
            // A null address leaves the fragment without arguments, so onCreate skips the lookup
            // and the screen opens in create mode; an address with no stored schedule also gives
            // create mode.
            scheduleAddress?.let {
                val args = Bundle()
                args.putInt("bind_automation_type", scheduleAddress)
                fragment.arguments = args
            }
            return fragment
        }
    }
}
