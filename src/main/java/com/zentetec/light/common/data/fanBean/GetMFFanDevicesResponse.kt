/*
 * Wraps a mutable, nullable list of FanDeviceObject; devices is null unless a list is supplied.
 */
package com.zentetec.light.common.data.fanBean

import com.zentetec.light.common.realmObject.fan.FanDeviceObject

data class GetMFFanDevicesResponse(
    var devices: ArrayList<FanDeviceObject>? = null
)
