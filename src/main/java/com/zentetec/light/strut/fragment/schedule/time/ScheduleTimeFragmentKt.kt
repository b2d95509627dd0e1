package com.zentetec.light.strut.fragment.schedule.time

// 调整定时时间(When)的参数
const val ARG_SCHEDULE_TIME = "schedule_time"
/**
 * Pairs with ARG_SCHEDULE_TIME, like the type and time fields of ScheduleWhenEvent.
 */
const val ARG_SCHEDULE_TIME_TYPE = "schedule_time_type"
// For ScheduleTimeFragment
const val TAG_SCHEDULE_TIME_FRAGMENT = "ScheduleTimeFragment"
private const val TAG = "ScheduleTimeFragment"
private const val TAG_MINUTES_DIALOG_FRAGMENT = "MinutesDialogFragment"
