package com.zentetec.light.common.data.bean

/**
 * Body of a schedule read; addrs stays null until the caller sets it.
 */
class ScheduleReadRequest {
    val action = 3
    var addrs: List<Int>? = null
}
