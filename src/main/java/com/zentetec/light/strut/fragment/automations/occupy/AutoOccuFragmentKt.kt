@file:JvmName("AutoOccuFragmentKt")

package com.zentetec.light.strut.fragment.automations.occupy

/**
 * This is the only public constant in this file.
 */
const val TAG_AUTOMATION_OCCUPY_FRAGMENT = "AutoOccuFragment"
private const val ARG_OCCU_ADDR = "addr"
private const val REQUEST_CODE_BG = 1
