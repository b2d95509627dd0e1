/*
 * Sensor sensitivity and detection range levels, each also listed in an array ordered high,
 * medium, low, so index 0 is the high setting.
 */
package com.zentetec.lightcn.common.utils

const val SENSITIVITY_LOW = 254
const val SENSITIVITY_MEDIUM = 2
const val SENSITIVITY_HIGH = 3

val sensitivityArray = intArrayOf(SENSITIVITY_HIGH, SENSITIVITY_MEDIUM, SENSITIVITY_LOW)//灵敏度

const val RANGE_LOW = 2
const val RANGE_MEDIUM = 3
const val RANGE_HIGH = 5

val rangeArray = intArrayOf(RANGE_HIGH, RANGE_MEDIUM, RANGE_LOW)//探测范围
