package com.zentetec.light.common.location

/**
 * Key for the bean coming in and for the result GeoDetailFragment sends back.
 */
const val EXTRA_CONFIGNETBEAN_FOR_COFIGNET_LOCATION = "extra_confignetbean"
const val EXTRA_FOR_FAN_LOCATION = "extra_for_fan_location"
