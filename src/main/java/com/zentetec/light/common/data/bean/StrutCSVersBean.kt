/*
 * Groups three required entries, typed Dcm, Iotm and Scm, into one object.
 */
package com.zentetec.light.common.data.bean

data class StrutCSVersBean(
    val dcm: Dcm,
    val iotm: Iotm,
    val scm: Scm
)
