package com.zentetec.light.common.data.bean

/**
 * Read reply of an automation, flat layout. Every list is nullable, so a missing section reads as
 * null; the three levels read 0 when absent.
 */
data class AutoReadResponse(
    val action: Int,
    val result: String,
    val name: String,
    val type: Int,
    val enabled: Boolean,
    val fixture: List<AutoSingleStateBean>?,
    val group: List<AutoSingleStateBean>?,
    val occSensors: List<Int>?,
    val fixtWhenOcc: List<AutoSingleStateBean>?,
    val grpWhenOcc: List<AutoSingleStateBean>?,
    val fixtWhenUnocc: List<AutoSingleStateBean>?,
    val grpWhenUnocc: List<AutoSingleStateBean>?,
    val fixtWhenDisabled: List<AutoSingleStateBean>?,
    val grpWhenDisabled: List<AutoSingleStateBean>?,
    val lightSensor: List<Int>?,
    val daylightGroup: Int,
    val minTargetLevel: Int,
    val maxTargetLevel: Int
)
