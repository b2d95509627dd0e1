package com.zentetec.light.strut.fragment.automations

/**
 * Tag string for the automation types screen; any lookup by tag must use this exact value.
 */
const val TAG_AUTOMATION_TYPES = "AutomationTypesFragment"
