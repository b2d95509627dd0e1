/*
 * Holds one schedule as nullable fields with defaults: empty text, trigger action 1, automation 0,
 * disabled, no overrides.
 */
package com.zentetec.light.common.data.bean

data class LocalSchedulesBean(
    val name: String? = "",
    val triggerAction: Int? = 1,
    val time: String? = "",
    val automation: Int? = 0,
    val type: String? = "",
    val enabled: Boolean? = false,
    val overrides: MutableList<ScheduleHolidayBean>? = null,
)
