/*
 * Adds a mutable list of integer addresses, addr, to BaseResponse.
 */
package com.zentetec.light.common.data.bean

data class DmxAddressesResponse(
    val addr: MutableList<Int>
) : BaseResponse()
