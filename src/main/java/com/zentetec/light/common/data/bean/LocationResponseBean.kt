/*
 * Holds a location's text details, with coordinates kept as strings, and non-null device lists,
 * three of which reuse Strut besides struts.
 */
package com.zentetec.light.common.data.bean

data class LocationResponseBean(
    val type: String?,
    val name: String?,
    val timezone: String?,
    val lat: String?,
    val lng: String?,
    val address: String?,
    val struts: MutableList<Strut>,
    val fans: MutableList<Fan>,
    val colorscapings: MutableList<Strut>,
    val invisiLED_DMX: MutableList<Strut>,
    val invisiLED_Wall: MutableList<Strut>,
)
