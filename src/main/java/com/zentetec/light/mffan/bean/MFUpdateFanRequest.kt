/*
 * Holds five nullable string fields that default to null, so an instance can be built with any
 * subset of them set.
 */
package com.zentetec.light.mffan.bean

data class MFUpdateFanRequest(
    var email: String? = null,
    var clientId: String? = null,
    var deviceName: String? = null,
    var imageType: String? = null,
    var deviceImage: String? = null
)
