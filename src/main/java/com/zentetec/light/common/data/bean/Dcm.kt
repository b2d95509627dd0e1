/*
 * Same five immutable string fields as DMX and CtrlPanel, with value-based equals and copy.
 */
package com.zentetec.light.common.data.bean

data class Dcm(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String
)
