package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs getDeviceInfo response and saves it for ConfigNet (ConfigNetDataRepository.getDeviceInfo).
 * Adds ip to jsonObject and calls DbUtils.saveDeviceInfoForConfigNet.
 */
class GetDeviceInfoSaver(private val ip : String) : (JsonObject) -> Unit {

    override fun invoke(jsonObject: JsonObject) {
        LogUtil.d("BaseDataSource", "getDeviceInfo: response json=$jsonObject")
        // Mutates the passed object, overwriting any ip field, so the saved record always carries
        // the constructor's ip.
        jsonObject.addProperty("ip", ip)
        DbUtils.saveDeviceInfoForConfigNet(jsonObject)
    }
}
