package com.zentetec.light.strut.fragment.settings.adavanced

/**
 * Fixed tag string for the advanced fragment; changing it changes any lookup by this tag.
 */
const val TAG_ADVANCED_FRAGMENT = "AdvancedFragment"
