/*
 * Extends the action-and-string-result pair with an integer status.
 */
package com.zentetec.light.confignetwork.source.bean

data class ScanStatusResponse(
    val action: Int,
    val result: String,
    val status: Int
)
