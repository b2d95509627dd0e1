/*
 * Holds one mutable Boolean flag, isStart, as a data class.
 */
package com.zentetec.light.strut.fragment.settings

data class GetLatestFwEvent(
    var isStart: Boolean
)
