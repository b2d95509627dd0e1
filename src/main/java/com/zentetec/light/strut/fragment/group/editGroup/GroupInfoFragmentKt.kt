@file:JvmName("GroupInfoFragmentKt")

package com.zentetec.light.strut.fragment.group.editGroup

/**
 * Bundle key read back in onCreate.
 */
internal const val ARG_GROUP_ADDRESS = "group_address"

const val TAG_GROUP_INFO_EDIT = "group_info_edit"

const val TAG_GROUP_INFO_CREATE = "group_info_create"

const val KEY_GROUP_FIXTURES = "key_group_fixtures"

/**
 * Request codes must differ so onActivityResult can route each result.
 */
internal const val REQUEST_CODE_FIXTURES = 0x02

internal const val REQUEST_CODE_BG = 0x01
