package com.zentetec.light.common.data.bean

/**
 * Same fields as Reported, read only when the shadow has no reported half.
 */
data class Desired(
    val ip_addr: String?,
    val staMac: String?,
    val connected: Boolean,
    val iotmVer: String?,
    val scmVer: String?
)
