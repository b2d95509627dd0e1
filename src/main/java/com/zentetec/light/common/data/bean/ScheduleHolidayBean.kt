package com.zentetec.light.common.data.bean

/**
 * One holiday override of a schedule; startDt is a "M/D" date.
 */
data class ScheduleHolidayBean(
    val startDt: String
)
