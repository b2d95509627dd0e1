/*
 * Keeps status, level, zoom and axis as vars, so an instance can be changed in place.
 */
package com.zentetec.light.common.data.bean

data class MotorizedLightState (
    var status: Boolean,
    var level:Int,
    var zoom:Int,
    var axis:Int,
)
