/*
 * Holds version, link and md5 strings plus an optional beta entry, null by default.
 */
package com.zentetec.light.common.data.bean

data class StrutDcmBean (
    val version: String,
    val link: String,
    val md5: String,
    val beta:StrutComVersBean? = null
)
