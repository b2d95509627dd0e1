package com.zentetec.light.common.data.bean

/**
 * Body of a schedule create. type and time come from the time picker; automation is the address
 * the schedule runs.
 */
data class ScheduleCreateRequest(
    val name: String,
    val time: String,
    val automation: Int,
    val triggerAction: Int,
    val type: String,
    val enabled: Boolean
) {
    /**
     * Declared outside the constructor, so copy, equals and hashCode ignore it; always 0 (create).
     */
    val action = 0
}
