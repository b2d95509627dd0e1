/*
 * Read-only record of an integer action code, an OTA-needed flag and a result string.
 */
package com.zentetec.light.common.data.bean

data class CheckOTANeededResponse(
    val action: Int,
    val otaNeeded: Boolean,
    val result: String
)
