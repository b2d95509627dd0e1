package com.zentetec.light.common.data.bean

/**
 * group is nullable, so callers must handle null apart from an empty list.
 */
data class GroupListReadResponse(
    val action: Int,
    val result: String,
    val group: List<GroupsReadBean>?
)
