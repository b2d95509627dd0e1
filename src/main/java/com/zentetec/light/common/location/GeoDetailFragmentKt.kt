package com.zentetec.light.common.location

/**
 * Tag used when LocationActivity stacks the geo detail screen.
 */
const val TAG_GEO_DETAIL_FRAGMENT = "GeoDetailFragment"

const val EXTRA_CONFIGNET_TIMEZONE_FOR_FAN = "extra_confignet_timezone_for_fan"
