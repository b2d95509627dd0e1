/*
 * Holds the fields sent to create a device, plus a fixed action code.
 */
package com.zentetec.light.common.data.bean

data class BleDeviceCreateRequest(
    val name:String,
    val addr:String,
    val type:Int,
    val FWVer:String,
    val HWVer:String,
    val PowerLevel:Int,
    val config:List<BleDeviceConfigBean>) {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    val action = 0

}
