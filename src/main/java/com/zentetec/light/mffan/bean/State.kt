/*
 * Pairs nullable desired and reported values in one immutable data class.
 */
package com.zentetec.light.mffan.bean

data class State(

    val desired: Desired?,
    val reported: Reported?
)
