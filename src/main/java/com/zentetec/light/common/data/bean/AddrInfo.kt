package com.zentetec.light.common.data.bean

/**
 * Location record from the geo-location function; location holds the coordinates.
 */
data class AddrInfo(
    val locationId: String,
    val email: String,
    val locationName: String?,
    val locationType: String?,
    val timeZone: String?,
    val address: String,
    val imageName: String?,
    val location: Location
)
