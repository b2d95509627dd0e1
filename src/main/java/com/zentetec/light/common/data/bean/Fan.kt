/*
 * Holds one device record; only the commissioned and deleted flags can change after construction,
 * all other fields stay fixed.
 */
package com.zentetec.light.common.data.bean

data class Fan(
    val locationId: String,
    val brand: Int,
    val clientId: String,
    val deviceName: String,
    val deviceType: String,
    val email: String,
    val enabled: Boolean,
    val federatedIdentity: String,
    val shared: Boolean,
    var commissioned: Boolean,
    var deleted: Boolean,
)
