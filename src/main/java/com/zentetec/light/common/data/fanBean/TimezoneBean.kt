/*
 * Mutable pair of non-null strings, itemName and timezone, compared by both values through
 * data-class equality.
 */
package com.zentetec.light.common.data.fanBean

data class TimezoneBean(var itemName: String, var timezone: String)
