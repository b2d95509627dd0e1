package com.zentetec.light.common.data.fanBean

/**
 * version and link are the Gen2 fan firmware, gen3fan the Gen3 one. The download needs both: a
 * reply without a Gen3 entry fails it, through its error consumer.
 */
data class MFGetLatestFWResponse(
    val version: String?,
    val link: String,
    val gen3fan: Gen3fan
)
