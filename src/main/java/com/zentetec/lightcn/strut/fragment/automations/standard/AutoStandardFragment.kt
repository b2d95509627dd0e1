package com.zentetec.lightcn.strut.fragment.automations.standard

private const val REQUEST_CODE_BG = 1
/**
 * Argument key for the automation address, private to this file.
 */
private const val ARG_AUTO_ADDR = "addr"
const val TAG_AUTOMATION_STANDARD_FRAGMENT = "AutoStandardFragment"
