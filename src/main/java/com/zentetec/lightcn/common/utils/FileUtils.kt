/*
 * Declares string constants: three file-type tags carrying a CS_ prefix, and a set of URL type
 * tags.
 */
package com.zentetec.lightcn.common.utils

const val CS_FILE_TYPE_IOTM = "CS_IOTM"
const val CS_FILE_TYPE_SCM = "CS_SCM"
const val CS_FILE_TYPE_DCM = "CS_DCM"

const val URL_TYPE_SCM = "SCM"
const val URL_TYPE_IOTM = "IOTM"
const val URL_TYPE_DCM_03 = "DCM-03"
const val URL_TYPE_DCM_05 = "DCM-05"
const val URL_TYPE_SENSOR_01 = "SENSOR-01"
const val URL_TYPE_SENSOR_05 = "SENSOR-05"
/**
 * This value is the leading part of URL_TYPE_MOTOR_05's value.
 */
const val URL_TYPE_MOTOR = "MOTOR-"
const val URL_TYPE_MOTOR_05 = "MOTOR-05"
const val URL_TYPE_DMX = "DMX"
