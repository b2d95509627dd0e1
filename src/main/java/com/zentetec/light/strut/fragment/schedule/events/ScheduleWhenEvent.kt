package com.zentetec.light.strut.fragment.schedule.events

/**
 * 描述: When选项页面的结果事件
 */
data class ScheduleWhenEvent(val type: String, val time: String)
