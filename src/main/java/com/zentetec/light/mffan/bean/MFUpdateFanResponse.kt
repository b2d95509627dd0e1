/*
 * Holds deviceName, bucketKey and objectKey, each nullable and null unless given.
 */
package com.zentetec.light.mffan.bean

data class MFUpdateFanResponse(
    var deviceName: String? = null,
    var bucketKey: String? = null,
    var objectKey: String? = null
)
