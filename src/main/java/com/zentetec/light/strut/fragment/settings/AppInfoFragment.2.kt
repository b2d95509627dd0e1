package com.zentetec.light.strut.fragment.settings

/**
 * A literal value, so renaming the class leaves this tag unchanged.
 */
const val TAG_APP_INFO_FRAGMENT = "AppInfoFragment"
