package com.zentetec.light.strut.fragment.automations.occupy.trigger

const val TAG_AUTOMATION_OCCUPY_TRIGGER_FRAGMENT = "OccuTriggersFragment"

/**
 * Bundle keys written by newInstance and read back in onCreate.
 */
private const val ARG_occuAddr = "occuAddr"

private const val ARG_TRIGGERS_LIST = "triggers_list"
