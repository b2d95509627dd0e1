package com.zentetec.light.common.data.bean

import com.google.gson.annotations.SerializedName

/**
 * The fixture's "state" block. Fields default to off and 0, so FixtureState() stands in for a
 * reply that lacks the block. The end-point flags turn 1 when a motor reaches its boundary.
 */
data class FixtureState(
    val status: Boolean = false,
    val level: Int = 0,
    val mixColorTemp: Int = 0,
    val temperature: Int = 0,
    val red: Int = 0,
    val green: Int = 0,
    val blue: Int = 0,
    val zoom: Int = 0,
    val pan: Int = 0,
    val tilt: Int = 0,
    val axis: Int = 0,
    val timeUd: Int = 0,
    val timeLr: Int = 0,
    @SerializedName("UDEndPointFlag")
    val uDEndPointFlag: Int = 0,
    @SerializedName("LREndPointFlag")
    val lREndPointFlag: Int = 0
)
