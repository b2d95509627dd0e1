package com.zentetec.light.mffan.bean

/**
 * Body of the update-group function. base64Image and imageType are null when only the name
 * changes.
 */
data class MFUpdateGroupRequest(
    var email: String?,
    var groupId: String?,
    var newName: String?,
    var base64Image: String?,
    var imageType: String?
)
