package com.zentetec.lightcn.strut.fragment.automations.occupy

const val TAG_AUTOMATION_OCCUPY_FRAGMENT = "AutoOccuFragment"
/**
 * Argument key holding the automation address.
 */
private const val ARG_OCCU_ADDR = "addr"
private const val REQUEST_CODE_BG = 1
