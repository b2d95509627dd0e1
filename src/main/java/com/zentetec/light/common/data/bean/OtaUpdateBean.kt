package com.zentetec.light.common.data.bean

/**
 * One module to update in a batch OTA; sent as Module, Subtype, Version and Blocking.
 */
data class OtaUpdateBean(
    val module: String,
    val subtype: Int,
    val version: String,
    val blocking: Boolean
)
