/*
 * Tag string equal to the AutomationTypesFragment class name.
 */
package com.zentetec.lightcn.strut.fragment.automations

const val TAG_AUTOMATION_TYPES = "AutomationTypesFragment"
