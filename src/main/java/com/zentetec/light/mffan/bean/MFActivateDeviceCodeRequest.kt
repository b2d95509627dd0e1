package com.zentetec.light.mffan.bean

/**
 * Body of the activate-shared-device function: the invite code and who redeems it.
 */
data class MFActivateDeviceCodeRequest(
    var code: String?,
    var email: String?,
    var fedId: String?
)
