package com.zentetec.light.common.lamdaFunction.bean

import com.zentetec.light.common.data.bean.Location

/**
 * A found place: its address text and coordinates. Sent as is in a location update.
 */
data class LocationBody(
    val address: String,
    val location: Location
)
