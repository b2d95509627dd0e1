package com.zentetec.light.common.data.bean

/**
 * A data class to represent a response containing a list of fixture addresses.
 */
data class FixtureAddressesResponse(
    val action: Int,
    val result: String,
    val addr: List<Int>?
)
