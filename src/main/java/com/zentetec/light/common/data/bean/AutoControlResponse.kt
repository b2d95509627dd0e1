/*
 * Immutable result carrying only an integer action and a result string.
 */
package com.zentetec.light.common.data.bean

data class AutoControlResponse(
    val action: Int,
    val result: String
)
