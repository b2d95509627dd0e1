package com.zentetec.light.strut.fragment.schedule.info

// To Create Schedule
const val TAG_SCHEDULE_INFO_FRAGMENT_CREATE = "ScheduleInfoFragment_create"

// To Edit Schedule
const val TAG_SCHEDULE_INFO_FRAGMENT_EDIT = "ScheduleInfoFragment_edit"
/**
 * Differs from REQUEST_CODE_SELECT_ACTION (1) so the two results can be told apart.
 */
private const val REQUEST_CODE_EDIT_TIME = 2

// 用于绑定是创建自动化还是编辑自动化的参数
private const val ARG_BIND_AUTOMATION_TYPE = "bind_automation_type"

// 编辑Schedule时选择Action类型的结果RequestCode
private const val REQUEST_CODE_SELECT_ACTION = 1
