/*
 * Holds an integer address, an integer action and a result string, and does not extend
 * BaseResponse.
 */
package com.zentetec.light.common.data.bean

data class DmxCreateResponse(
    val addr: Int,
    val action: Int,
    val result: String
) {
}
