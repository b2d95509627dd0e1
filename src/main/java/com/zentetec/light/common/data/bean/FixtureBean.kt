/*
 * Mutable fixture record holding cpuIp, cpuMac, addr, level, mixColorTemp, RGB values and
 * isCtmode.
 */
package com.zentetec.light.common.data.bean

data class FixtureBean(
    var cpuIp: String,
    var cpuMac: String,
    var addr: Int,
    var mixColorTemp: Int,
    var level: Int,
    var red: Int,
    var green: Int,
    var blue: Int,
    var isCtmode: Boolean,
)
