/*
 * Pairs an integer step index with an integer step value; both are read-only.
 */
package com.zentetec.light.common.data.bean

data class ColorTempStepsBean(
    val colorStepsIndex: Int,
    val colorStepsValue: Int
)
