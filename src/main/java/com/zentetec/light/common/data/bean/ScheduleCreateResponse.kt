package com.zentetec.light.common.data.bean

/**
 * addr is the address the brain gave the new schedule.
 */
data class ScheduleCreateResponse(
    val action: Int,
    val result: String,
    val addr: Int
)
