/*
 * Pairs an email that may be null with a groupId that may not.
 */
package com.zentetec.light.mffan.bean

data class MFDeleteGroupRequest(
    var email: String?,
    var groupId: String
)
