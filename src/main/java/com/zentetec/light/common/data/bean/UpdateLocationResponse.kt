/*
 * Pairs a Boolean result with an AddrInfo that may be null, which callers must check.
 */
package com.zentetec.light.common.data.bean

data class UpdateLocationResponse(
    val addrInfo: AddrInfo?,
    val result: Boolean
)
