package com.zentetec.light.strut.fragment.automations.light

const val TAG_AUTOMATION_LIGHT_FRAGMENT = "AutomationLightFragment"

/**
 * Bundle key for the address of the automation being edited.
 */
const val ARG_AUTOMATION_LIGHT_ADDRESS = "automation_light_address"

private const val REQUEST_CODE_BG = 1

private const val TAG_AUTO_TARGET_LEVEL_DIALOG = "auto_target_level_dialog"
