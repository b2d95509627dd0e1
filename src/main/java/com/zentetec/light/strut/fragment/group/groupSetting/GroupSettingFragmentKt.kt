@file:JvmName("GroupSettingFragmentKt")

package com.zentetec.light.strut.fragment.group.groupSetting

internal const val ARG_PARAM1 = "group_addr"
/**
 * This code matches the background selector's result in onActivityResult.
 */
internal const val REQUEST_CODE_BG = 0x01
