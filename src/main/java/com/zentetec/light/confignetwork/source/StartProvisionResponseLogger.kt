/*
 * Logs the startProvision reply to the debug log and the log file, then returns the very same
 * JsonObject instance unchanged.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object StartProvisionResponseLogger : (JsonObject) -> JsonObject {

    override fun invoke(jsonObject: JsonObject): JsonObject {
        val successStr = "startProvision: response json=$jsonObject"
        LogUtil.d("BaseDataSource", successStr)
        LogToCloudUtils.saveLogToFile(successStr)
        return jsonObject
    }
}
