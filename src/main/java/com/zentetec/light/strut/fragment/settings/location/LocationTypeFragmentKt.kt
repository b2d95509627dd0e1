@file:JvmName("LocationTypeFragmentKt")

package com.zentetec.light.strut.fragment.settings.location

/**
 * The same key is used for the fragment argument and the result extra.
 */
const val ARG_LOCATION_TYPE = "location_type"
const val TAG_LOCATION_TYPE_FRAGMENT = "LocationTypeFragment"
