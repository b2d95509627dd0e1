/*
 * Holds five version strings as var fields, so they can be reassigned after construction.
 */
package com.zentetec.light.common.data.bean

data class DCMVerBean(
    var sensorVer: String,
    var CCTLightVer: String,
    var downLightVer: String,
    var dmxVer: String,
    var motorLightVer: String
)
