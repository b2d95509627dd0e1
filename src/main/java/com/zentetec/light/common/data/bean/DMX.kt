/*
 * Same five-string shape as CtrlPanel and Dcm, compared by value as a data class.
 */
package com.zentetec.light.common.data.bean

data class DMX(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String
)
