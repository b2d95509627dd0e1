package com.zentetec.light.common.location

/**
 * Fragment tags and argument keys shared across the location package.
 */
const val TAG_LOCATION_TYPE_FRAGMENT = "LocationTypeFragment"
const val ARG_LOCATION_TYPE = "location_type"
const val ARG_STAMAC = "ARG_STAMAC"
