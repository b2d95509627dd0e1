/*
 * Immutable result carrying only an integer action and a result string.
 */
package com.zentetec.light.common.data.bean

data class AutoModifyResponse(
    val action: Int,
    val result: String
)
