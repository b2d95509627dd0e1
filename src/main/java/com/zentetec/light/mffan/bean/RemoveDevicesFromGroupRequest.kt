/*
 * Pairs a group id with device id strings; as a data class it compares by value.
 */
package com.zentetec.light.mffan.bean

data class RemoveDevicesFromGroupRequest(
    var groupId: String,
    var devices: ArrayList<String>
)
