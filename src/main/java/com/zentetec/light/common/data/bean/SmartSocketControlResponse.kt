/*
 * Data class holding an integer action, a result string and an integer status.
 */
package com.zentetec.light.common.data.bean

data class SmartSocketControlResponse(
    val action: Int,
    val result: String,
    val status: Int
)
