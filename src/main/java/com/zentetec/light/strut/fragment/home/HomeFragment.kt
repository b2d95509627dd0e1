package com.zentetec.light.strut.fragment.home

/**
 * Declared at top level, so it can be used without a HomeFragment instance.
 */
const val TAG_HOME_FRAGMENT: String = "HomeFragment"
