package com.zentetec.light.common.data.bean

/**
 * 单灯状态
 */
data class SingleLightState(
    var level: Int,
    var status: Boolean,
    var mixColorTemp: Int,
    var preset: Int,
    var red: Int,
    var green: Int,
    var blue: Int
)
