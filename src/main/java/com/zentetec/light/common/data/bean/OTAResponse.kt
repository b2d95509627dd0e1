package com.zentetec.light.common.data.bean

/**
 * Reply to a firmware upload; result may be null when the body lacks it.
 */
data class OTAResponse(
    val action: Int,
    val result: String?
)
