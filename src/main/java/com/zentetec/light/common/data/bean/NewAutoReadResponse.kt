package com.zentetec.light.common.data.bean

/**
 * Read reply of an occupancy automation: the per-state lists sit under fixture and group.
 */
data class NewAutoReadResponse(
    val action: Int,
    val result: String,
    val name: String,
    val type: Int,
    val enabled: Boolean,
    val occSensors: List<Int>?,
    val fixture: AutoFixture,
    val group: AutoFixture
)
