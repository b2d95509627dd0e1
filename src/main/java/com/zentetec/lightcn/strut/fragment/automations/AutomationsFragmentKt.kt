/*
 * Tag string equal to the AutomationsFragment class name.
 */
package com.zentetec.lightcn.strut.fragment.automations

const val TAG_AUTOMATIONS_LIST = "AutomationsFragment"
