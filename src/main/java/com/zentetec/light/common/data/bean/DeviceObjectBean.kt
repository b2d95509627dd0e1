/*
 * Holds one device's reported fields: integer counts, MAC and version strings, owner, latitude and
 * longitude, and time-zone text.
 */
package com.zentetec.light.common.data.bean

/**
 * Every property is nullable and defaults to null, so an instance can be built with no arguments
 * and then filled in one field at a time.
 */
data class DeviceObjectBean(
    var SendFailTimes: Int? = null,
    var TotalReceiveTimes: Int? = null,
    var TotalSendTimesm: Int? = null,
    var accessoryType: Int? = null,
    var apMac : String? = null,
    var bleMac: String? = null,
    var builtFor: String? = null,
    var dateCode: String? = null,
    var deviceName: String? = null,
    var iotmVer: String? = null,
    var latitude: Double? = null,
    var longitude: Double? = null,
    var owner: String? = null,
    var restVer: String? = null,
    var result: String?=null,
    var scmVer: String? = null,
    var staMac: String? = null,
    var time: String? = null,
    var timeZone: String? = null,
    var tzoffset: String? = null,
)
