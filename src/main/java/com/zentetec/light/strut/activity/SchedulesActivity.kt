/*
 * Hosts the schedule screens in fl_schedules_container, starting with the schedule list and
 * swapping in detail screens when child fragments call the public start methods. Each start method
 * builds one fragment and routes it through replaceFragment with back stack on. The time and
 * action pickers get the calling fragment as target, so they can hand a result back under its
 * request code.
 */
package com.zentetec.light.strut.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.zentetec.light.common.BaseActivity
import com.zentetec.light.common.utils.ActivityUtils
import com.zentetec.light.strut.R
import com.zentetec.light.strut.fragment.schedule.SchedulesFragment
import com.zentetec.light.strut.fragment.schedule.action.ScheduleActionFragment
import com.zentetec.light.strut.fragment.schedule.info.ScheduleInfoFragment
import com.zentetec.light.strut.fragment.schedule.time.ScheduleTimeFragment

/**
 * Used both as extra key and as extra value; SettingsActivity2 checks for this exact value to open
 * its location screen first.
 */
const val PARAMS_SCHEDULE_LOCATE = "Params_schedule_locate"


class SchedulesActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_schedules
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Runs only on a fresh start, so after recreation the restored list is kept. The list
            // is the root, so it stays off the back stack.
            replaceFragment(SchedulesFragment.newInstance(), false, "schedules_fragment", true)
        }
    }

    override fun initViews() {
    }

    private fun replaceFragment(
        fragment: Fragment,
        addToBackStack: Boolean,
        tag: String,
        allowingStateLoss: Boolean
    ) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_schedules_container,
            fragment,
            addToBackStack,
            tag,
            allowingStateLoss
        )
    }

    /**
     * A null address builds the info screen for a new schedule; startEditSchedule passes an
     * existing address and uses a different tag.
     */
    fun startCreateSchedule() {
        replaceFragment(
            ScheduleInfoFragment.newInstance(null),
            true,
            "ScheduleInfoFragment_create",
            true
        )
    }

    fun startEditSchedule(scheduleAddress: Int) {
        replaceFragment(
            ScheduleInfoFragment.newInstance(scheduleAddress),
            true,
            "ScheduleInfoFragment_edit",
            true
        )
    }

    fun startEditScheduleTime(
        fromFragment: Fragment,
        type: String?,
        time: String?,
        requestCode: Int
    ) {
        val fragment =
            ScheduleTimeFragment.newInstance(type, time)
        fragment.setTargetFragment(fromFragment, requestCode)
        replaceFragment(fragment, true, "ScheduleTimeFragment", true)
    }

    fun startSelectAction(
        fromFragment: Fragment,
        autoAddress: Int?,
        autoType: Int?,
        requestCode: Int
    ) {
        val fragment =
            ScheduleActionFragment.newInstance(autoAddress, autoType)
        fragment.setTargetFragment(fromFragment, requestCode)
        replaceFragment(fragment, true, "ScheduleActionFragment", true)
    }

    /**
     * Starts whatever activity answers this action, sending PARAMS_SCHEDULE_LOCATE as both key and
     * value.
     */
    fun openLocationSetting() {
        val intent = Intent()
        intent.action = "com.zentetec.light.action.START_SETTINGS"
        startActivity(intent.putExtra(PARAMS_SCHEDULE_LOCATE, PARAMS_SCHEDULE_LOCATE))
    }
}
