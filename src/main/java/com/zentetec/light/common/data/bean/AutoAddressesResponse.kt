/*
 * Immutable result carrying action and result codes plus a list of integer addresses.
 */
package com.zentetec.light.common.data.bean

data class AutoAddressesResponse(
    val action: Int,
    val result: String,
    val addr: List<Int>
)
