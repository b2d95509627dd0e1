/*
 * Immutable pair of a name string and a status string; equality compares both.
 */
package com.zentetec.light.common.data.bean

data class AllOTAStatusBean(
    val name: String,
    val status: String
)
