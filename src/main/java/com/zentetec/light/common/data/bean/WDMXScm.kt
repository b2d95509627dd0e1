/*
 * Same fields as WDMXIotm but a separate type, so instances never equal a WDMXIotm.
 */
package com.zentetec.light.common.data.bean

data class WDMXScm(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String
)
