/*
 * Reply giving an action code, whether OTA is running, and a result string.
 */
package com.zentetec.light.common.data.bean

data class CheckIsOTARunningResponse(
    val action: Int,
    val otaIsRunning: Boolean,
    val result: String
)
