/*
 * Converts a nameCpu response JSON into a DeviceObjectBean by turning it back into text and
 * parsing it with a new Gson; nothing is logged.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeviceObjectBean

/**
 * Maps nameCpu response JSON to DeviceObjectBean (ConfigNetDataRepository.nameCpu).
 */
object NameCpuDeviceMapper : (JsonObject) -> DeviceObjectBean {
    override fun invoke(it: JsonObject): DeviceObjectBean =
        Gson().fromJson(it.toString(), DeviceObjectBean::class.java)
}
