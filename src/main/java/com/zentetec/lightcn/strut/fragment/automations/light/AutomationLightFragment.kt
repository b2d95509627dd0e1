package com.zentetec.lightcn.strut.fragment.automations.light

/**
 * These values are shared across the package, so changing one affects every user of it.
 */
const val TAG_AUTOMATION_LIGHT_FRAGMENT = "AutomationLightFragment"
const val ARG_AUTOMATION_LIGHT_ADDRESS = "automation_light_address"
private const val TAG_AUTO_TARGET_LEVEL_DIALOG = "auto_target_level_dialog"

private const val REQUEST_CODE_BG = 1
