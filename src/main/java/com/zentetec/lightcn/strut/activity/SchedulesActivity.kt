/*
 * Hosts the schedule pages in the fl_schedules_container frame, starting with the list page, which
 * is added once without a back-stack entry. The public methods push the info, time and action
 * pages on top with back-stack entries. The time and action pages get the calling fragment as
 * their target, with a request code, so their result can go back to it. openLocationSetting leaves
 * this activity through an action-based intent.
 */
package com.zentetec.lightcn.strut.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zentetec.lightcn.common.BaseActivity
import com.zentetec.lightcn.common.utils.ActivityUtils
import com.zentetec.lightcn.strut.R
import com.zentetec.lightcn.strut.fragment.schedule.SchedulesFragment
import com.zentetec.lightcn.strut.fragment.schedule.action.ScheduleActionFragment
import com.zentetec.lightcn.strut.fragment.schedule.info.ScheduleInfoFragment
import com.zentetec.lightcn.strut.fragment.schedule.time.ScheduleTimeFragment

class SchedulesActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_schedules

    override fun initViews() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //加载列表页面
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the restored list page would otherwise be
            // covered by a new one.
            replaceFragment(
                SchedulesFragment.newInstance() as Fragment,
                false,
                "schedules_fragment",
                true)
        }
    }

    private fun replaceFragment(fragment: Fragment, addToBackStack: Boolean, tag: String, allowStateLoss: Boolean) {
        ActivityUtils.replaceFragment(
            this,
            R.id.fl_schedules_container,
            fragment,
            addToBackStack,
            tag,
            allowStateLoss)
    }

    /**
     * A null address opens the info page to create a schedule, while startEditSchedule passes a
     * real address; the two use different tags.
     */
    fun startCreateSchedule() {
        replaceFragment(
            ScheduleInfoFragment.newInstance(null) as Fragment,
            true,
            "ScheduleInfoFragment_create",
            true)
    }

    fun startEditSchedule(scheduleAddress: Int) {
        replaceFragment(
            ScheduleInfoFragment.newInstance(scheduleAddress) as Fragment,
            true,
            "ScheduleInfoFragment_edit",
            true)
    }

    fun startEditScheduleTime(fromFragment: Fragment, type: String?, time: String?, requestCode: Int) {
        //定时时间选择页面
        val frg = ScheduleTimeFragment.newInstance(type, time)
        // Setting the target before the page is shown gives it a fragment and requestCode to
        // answer to; startSelectAction does the same.
        frg.setTargetFragment(fromFragment, requestCode)
        replaceFragment(
            frg as Fragment,
            true,
            "ScheduleTimeFragment",
            true)
    }

    fun startSelectAction(fromFragment: Fragment, autoAddress: Int?, autoType: Int?, requestCode: Int) {
        //定时动作选择页面
        val frg = ScheduleActionFragment.newInstance(autoAddress, autoType)
        frg.setTargetFragment(fromFragment, requestCode)
        replaceFragment(
            frg as Fragment,
            true,
            "ScheduleActionFragment",
            true)
    }

    fun openLocationSetting() {
        val intent = Intent()
        intent.action = "com.zentetec.lightcn.action.START_SETTINGS"
        // The extra uses PARAMS_SCHEDULE_LOCATE as both key and value. The intent names no class,
        // so the system resolves it by the START_SETTINGS action alone.
        startActivity(intent.putExtra(PARAMS_SCHEDULE_LOCATE, PARAMS_SCHEDULE_LOCATE))
    }

}
/**
 * Declared at top level, so other code can use this key without going through SchedulesActivity.
 */
const val PARAMS_SCHEDULE_LOCATE: String = "Params_schedule_locate"
