package com.zentetec.light.strut.fragment.home.automations

/**
 * Tag used to find and replace an open switch dialog.
 */
const val TAG_AUTO_SWITCH_DIALOG = "HomeAutoSwitchDialog"
