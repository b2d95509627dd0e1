package com.zentetec.light.strut.fragment.automations.standard

const val TAG_AUTOMATION_STANDARD_FRAGMENT = "AutoStandardFragment"

/**
 * Bundle key for the automation addr passed to this fragment.
 */
private const val ARG_AUTO_ADDR = "addr"
private const val REQUEST_CODE_BG = 1
