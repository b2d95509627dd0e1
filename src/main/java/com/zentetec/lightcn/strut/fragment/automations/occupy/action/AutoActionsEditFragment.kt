package com.zentetec.lightcn.strut.fragment.automations.occupy.action

/**
 * The fixture, group and type keys use the same strings as in AutoActionsCreateFragment.
 */
const val TAG_AUTO_ACTIONS_EDIT_FRAGMENT = "AutoActionsEditFragment"
private const val KEY_AUTO_ADDR = "autoAddr"
private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_ACTION_TYPE = "actionType"
