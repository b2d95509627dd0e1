package com.zentetec.light.strut.fragment.settings.adavanced.otaStatus

/**
 * Intent extra keys for the SCM and IOTM OTA success flags.
 */
const val INTENT_SCM_IS_SUCCESS = "isSCMSuccess"
const val INTENT_IOTM_IS_SUCCESS = "isIOTMSuccess"
const val TAG_OTASTATUS_FRAGMENT = "OTAStatusFragment"
