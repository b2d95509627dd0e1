/*
 * Holds a latitude and longitude as non-null doubles, compared by value.
 */
package com.zentetec.light.common.data.bean

data class Location(
    val lat: Double,
    val lng: Double
)
