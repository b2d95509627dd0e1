package com.zentetec.light.common.data.bean

/**
 * addr is nullable, so a reply without addresses reads as null, not an empty list.
 */
data class GroupAddressesResponse(
    val action: Int,
    val result: String,
    val addr: List<Int>?
)
