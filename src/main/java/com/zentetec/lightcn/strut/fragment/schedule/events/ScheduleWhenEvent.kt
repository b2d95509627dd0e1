/*
 * Carries a schedule's when type and time as two strings.
 */
package com.zentetec.lightcn.strut.fragment.schedule.events

data class ScheduleWhenEvent constructor(val type: String, val time: String)
