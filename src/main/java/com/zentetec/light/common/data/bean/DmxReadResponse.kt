package com.zentetec.light.common.data.bean

/**
 * Only the status is read; the caller checks result against "0".
 */
data class DmxReadResponse(
    val action: Int,
    val result: String
)
