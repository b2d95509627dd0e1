package com.zentetec.light.common.data.bean

/**
 * The fixture's "tune" block; FixtureTune() holds zeros for a reply that lacks it.
 */
data class FixtureTune(
    val dimmingCurve: Int = 0,
    val onRate: Int = 0,
    val offRate: Int = 0
)
