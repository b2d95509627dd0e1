/*
 * Holds only an action code and a result string, with no status field.
 */
package com.zentetec.light.common.data.bean

data class TriggerALLOTAResponse(
    val action: Int,
    val result: String
)
