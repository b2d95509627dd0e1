@file:JvmName("AutoActionsEditFragmentKt")

package com.zentetec.light.strut.fragment.automations.occupy.action

private const val KEY_ACTION_FIXTURE = "actionFixture"
private const val KEY_ACTION_GROUP = "actionGroup"
private const val KEY_AUTO_ADDR = "autoAddr"

/**
 * AutoActionsEditFragment 中 ActionType 参数键
 */
private const val KEY_ACTION_TYPE = "actionType"
/**
 * It matches the AutoActionsEditFragment name and is the only public constant here.
 */
const val TAG_AUTO_ACTIONS_EDIT_FRAGMENT = "AutoActionsEditFragment"
