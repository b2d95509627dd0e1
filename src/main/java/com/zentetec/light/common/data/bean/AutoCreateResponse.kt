/*
 * Immutable result carrying action and result plus a single integer address.
 */
package com.zentetec.light.common.data.bean

data class AutoCreateResponse(
    val action: Int,
    val result: String,
    val addr: Int
)
