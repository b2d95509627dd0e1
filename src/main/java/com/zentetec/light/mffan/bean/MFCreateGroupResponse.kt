/*
 * Carries a groupId and a groupName, both of which may be null.
 */
package com.zentetec.light.mffan.bean

data class MFCreateGroupResponse(
    var groupId: String?,
    var groupName: String?
)
