/*
 * Carries an email and a groupName, either of which may be null.
 */
package com.zentetec.light.mffan.bean

data class MFCreateGroupRequest(
    var email: String?,
    var groupName: String?
)
