package com.zentetec.light.common.data.bean

/**
 * OTA status of one fixture node; both fields are nullable, so readers must handle either being
 * absent.
 */
data class NodeStatus(
    val addr: Int?,
    val status: Int?
)
