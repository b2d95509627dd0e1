@file:JvmName("LocationDetailFragmentKt")

package com.zentetec.light.strut.fragment.settings.location

const val TAG_LOCATION_DETAIL_FRAGMENT = "LocationDetailFragment"
/**
 * Matched in onActivityResult to read the picked location type.
 */
internal const val REQUEST_CODE_LOCATION_TYPE = 0x001
