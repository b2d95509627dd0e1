/*
 * Pairs a Reported value with a Desired value, and either may be null.
 */
package com.zentetec.light.common.data.bean

data class State(
    val reported: Reported?,
    val desired: Desired?
)
