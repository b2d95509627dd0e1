package com.zentetec.light.common.data.bean

/**
 * The fixture's "detail" block. Every field defaults to null, so FixtureDetail() stands in for a
 * reply that lacks the block.
 */
data class FixtureDetail(
    val model: String? = null,
    val schemVer: String? = null,
    val dateCode: String? = null,
    val currentOutput: Int = 0,
    val factory: Int = 0,
    val fwVer: String? = null,
    val pcbVer: String? = null,
    val busVer: String? = null,
    val ledDriver: String? = null,
    /**
     * The colour temperatures a tunable-white or RGB fixture steps through, in kelvin.
     */
    val colorTempStepsTable: List<ColorTempStepsBean>? = null,
    /**
     * A motorized fixture's tilt and pan circle times, which its axis steps are timed by.
     */
    val upDownCircleTime: Int? = null,
    val leftRightCircleTime: Int? = null
)
