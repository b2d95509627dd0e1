/*
 * Tags telling create and edit screens apart, an argument key, and request codes separating
 * action-selection from time-editing results.
 */
@file:JvmName("ScheduleInfoFragmentKt")

package com.zentetec.lightcn.strut.fragment.schedule.info

const val TAG_SCHEDULE_INFO_FRAGMENT_CREATE = "ScheduleInfoFragment_create"
const val TAG_SCHEDULE_INFO_FRAGMENT_EDIT = "ScheduleInfoFragment_edit"
private const val ARG_BIND_AUTOMATION_TYPE = "bind_automation_type"

private const val REQUEST_CODE_SELECT_ACTION = 0x1
private const val REQUEST_CODE_EDIT_TIME     = 0x2
