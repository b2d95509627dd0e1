/*
 * Describes one device: name, address, type, firmware and hardware versions, power level, config.
 */
package com.zentetec.light.common.data.bean

import java.io.Serializable

/**
 * Serializable, and config is the only var, so it alone can be reassigned.
 */
data class BleRemoteBean (
    val name:String,
    val addr:String,
    val devType:Int,
    val fwVer:String,
    val hwVer:String,
    val powerLevel:Int,
    var config:List<BleDeviceConfigBean>
):Serializable{

}
