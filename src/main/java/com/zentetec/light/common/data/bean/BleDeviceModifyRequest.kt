/*
 * Update request where only addr is required and every other field may be null.
 */
package com.zentetec.light.common.data.bean

data class BleDeviceModifyRequest(
    val name: String?,
    val addr: String,
    val devType: Int? ,
    val fwVer: String?,
    val hwVer: String?,
    val powerLevel: Int?,
    val config: List<BleDeviceConfigBean>?

) {
    /**
     * Always 1; as a body property it is left out of equals and copy.
     */
    val action:Int = 1

}
