/*
 * Immutable holder of five non-null strings, including link, md5 and version, with data-class
 * equality.
 */
package com.zentetec.light.common.data.bean

data class CtrlPanel(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String,
)
