package com.zentetec.light.common.data.fanBean

/**
 * version and link are the Gen2 fan firmware; gen3fan is null when the cloud has no Gen3 entry.
 */
data class MFGetLatestFWResponse(
    val version: String?,
    val link: String,
    val gen3fan: Gen3fan
)
