package com.zentetec.light.common.data.fanBean

/**
 * Body of the share-devices function: the sharing user, the recipient and the client ids shared.
 */
data class ShareDevicesRequest(
    val username: String?,
    val email: String?,
    val recipientEmail: String,
    val recipientName: String,
    val devices: List<String>
)
