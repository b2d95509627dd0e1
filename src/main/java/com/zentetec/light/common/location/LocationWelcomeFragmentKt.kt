package com.zentetec.light.common.location

/**
 * Back-stack tag used by WelcomeActivity when it shows the welcome fragment.
 */
const val TAG_LOCATION_WELCOME_FRAGMENT = "LocationWelcomeFragment"
