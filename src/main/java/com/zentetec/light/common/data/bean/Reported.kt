package com.zentetec.light.common.data.bean

/**
 * Reported half of a brain shadow; ip_addr is "0.0.0.0" while the brain has no address.
 */
data class Reported(
    val ip_addr: String?,
    val staMac: String?,
    val connected: Boolean,
    val iotmVer: String?,
    val scmVer: String?
)
