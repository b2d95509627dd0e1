package com.zentetec.light.strut.fragment.automations

/**
 * Tag string for the automations list; it matches the AutomationsFragment class name.
 */
const val TAG_AUTOMATIONS_LIST = "AutomationsFragment"
