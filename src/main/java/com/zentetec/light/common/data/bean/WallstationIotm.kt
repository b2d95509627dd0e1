/*
 * Same five-string shape as WDMXIotm and WDMXScm, yet never equal to either.
 */
package com.zentetec.light.common.data.bean

data class WallstationIotm(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String
)
