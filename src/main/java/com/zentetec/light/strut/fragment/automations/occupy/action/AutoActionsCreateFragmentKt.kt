@file:JvmName("AutoActionsCreateFragmentKt")

package com.zentetec.light.strut.fragment.automations.occupy.action

private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_STANDADDR = "StandAddr"

/**
 * AutoActionsCreateFragment 中 ActionType 参数键
 */
private const val KEY_ACTION_TYPE = "actionType"
/**
 * It matches the class name and is the only constant visible outside this file.
 */
const val TAG_AUTO_ACTIONS_CREATE_FRAGMENT = "AutoActionsCreateFragment"
