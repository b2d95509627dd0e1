/*
 * Logs a nameCpu response to the debug log and the cloud file, then stores it through
 * DbUtils.saveDeviceInfoForConfigNet.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs nameCpu response and saves it for ConfigNet (ConfigNetDataRepository.nameCpu).
 */
object NameCpuSaver : (JsonObject) -> Unit {
    override fun invoke(jsonObject: JsonObject) {
        val logMsg = "nameCpu: response json=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        // Unlike GetDeviceInfoSaver, this adds no ip property before saving, so the JSON is passed
        // on as received.
        DbUtils.saveDeviceInfoForConfigNet(jsonObject)
    }
}
