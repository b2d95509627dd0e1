/*
 * Logs a getDeviceInfoByAPOnly response body to both the debug log and the cloud log file; it
 * accepts a null body and stores nothing.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs getDeviceInfoByAPOnly response JSON (ConfigNetDataRepository.getDeviceInfoByAPOnly).
 */
object GetDeviceInfoByApOnlyLogger : (JsonObject?) -> Unit {
    override fun invoke(jsonObject: JsonObject?) {
        val logMsg = "getDeviceInfoByAPOnly: response json=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
