package com.zentetec.light.common.lamdaFunction.bean

/**
 * Reply to a place search; body is the place found.
 */
data class SearchLocationResponse(
    val body: LocationBody
)
