/*
 * Has the same three fields as SmartSocketControlResponse: action, result, status.
 */
package com.zentetec.light.common.data.bean

data class SmartSocketReadResponse(
    val action: Int,
    val result: String,
    val status: Int
)
