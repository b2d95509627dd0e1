package com.zentetec.light.common.utils

/**
 * Ordered high to low: 0x03, 0x02, 0xFE equal SENSITIVITY_HIGH, MEDIUM, LOW.
 */
val sensitivityArray              = intArrayOf(0x03, 0x02, 0xFE)
const val SENSITIVITY_LOW        = 254
const val SENSITIVITY_MEDIUM     = 2
const val SENSITIVITY_HIGH       = 3


/**
 * Also ordered high to low: 0x05, 0x03, 0x02 equal RANGE_HIGH, MEDIUM, LOW.
 */
val rangeArray                    = intArrayOf(0x05, 0x03, 0x02)
const val RANGE_LOW              = 2
const val RANGE_MEDIUM           = 3
const val RANGE_HIGH             = 5
