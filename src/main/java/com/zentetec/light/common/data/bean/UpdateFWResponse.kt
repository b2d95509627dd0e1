/*
 * Mutable holder whose properties are all var, so instances can be changed in place.
 */
package com.zentetec.light.common.data.bean

data class UpdateFWResponse(
    var type:Int,
    var uploadProgress: Int,
    var success: Boolean,
    var end: Boolean,
    var errorCode:Int)
