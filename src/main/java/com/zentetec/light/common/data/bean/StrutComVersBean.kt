/*
 * Holds three non-null strings: a version, a link and an md5 value.
 */
package com.zentetec.light.common.data.bean

data class StrutComVersBean(
    val version: String,
    val link: String,
    val md5: String

)
