/*
 * Holds the screen's log tag and the extra keys for its broadcast success flags.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced.otaStatus

/**
 * OTAStatusFragmentKt
 */
const val TAG_OTASTATUS_FRAGMENT: String = "OTAStatusFragment"

const val INTENT_IOTM_IS_SUCCESS: String = "isIOTMSuccess"

const val INTENT_SCM_IS_SUCCESS: String = "isSCMSuccess"
