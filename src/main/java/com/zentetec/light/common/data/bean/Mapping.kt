/*
 * Pairs a channel number with a field and an input string, all non-null.
 */
package com.zentetec.light.common.data.bean

data class Mapping(
    val channel: Int,
    val field: String,
    val input: String,
)
