package com.zentetec.light.common.data.bean

/**
 * Reply to a single-address read: no address and no "fixture" list, and any of the three blocks
 * may be missing.
 */
data class FixtureReadResponse(
    val action: Int,
    val result: String,
    val name: String,
    val type: Int,
    val detail: FixtureDetail?,
    val state: FixtureState?,
    val tune: FixtureTune?
)
