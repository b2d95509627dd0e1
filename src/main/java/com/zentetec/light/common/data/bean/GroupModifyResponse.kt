package com.zentetec.light.common.data.bean

/**
 * Only the status is read; the caller checks result against "0".
 */
data class GroupModifyResponse(
    val action: Int,
    val result: String
)
