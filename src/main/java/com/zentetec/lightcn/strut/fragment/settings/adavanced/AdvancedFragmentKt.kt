/*
 * Defines a string tag constant named for the advanced settings fragment.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced

const val TAG_ADVANCED_FRAGMENT = "AdvancedFragment"
