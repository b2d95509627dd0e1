package com.zentetec.light.common.data.bean

/**
 * Body of a schedule modify, and one schedule entry of a list or read reply. Only addr is set at
 * construction; the rest is filled in afterwards.
 */
class ScheduleModifyRequest(val addr: Int) {
    /**
     * Always 1 (modify) when built here; entries parsed from a reply keep 0.
     */
    val action = 1
    var name: String? = null
    var enabled: Boolean = false
    var type: String? = null
    var time: String? = null
    var automation: Int = 0
    var triggerAction: Int = 0
}
