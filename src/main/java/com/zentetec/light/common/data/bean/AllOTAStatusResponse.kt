/*
 * Immutable result carrying action and result plus status fields that may be null and need null
 * checks.
 */
package com.zentetec.light.common.data.bean

data class AllOTAStatusResponse(
    val CCMStatus: CCMStatus?,
    val DCMStatus: List<DCMStatus>?,
    val action: Int,
    val result: String
)
