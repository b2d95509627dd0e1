package com.zentetec.light.common.data.bean

/**
 * Same fields as Dcm and Iotm, but a distinct type, so instances never compare equal.
 */
data class Scm(
    val description: String,
    val link: String,
    val md5: String,
    val type: String,
    val version: String
)
