package com.zentetec.light.common.location

/**
 * Fragment tag for the location guide screen, equal to the class's simple name.
 */
const val TAG_LOCATION_GUIDE_FRAGMENT = "LocationGuideFragment"
