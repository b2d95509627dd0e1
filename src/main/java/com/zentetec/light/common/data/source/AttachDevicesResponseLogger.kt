/*
 * Logs a successful attach-devices response twice with the same text: once to the debug log under
 * BaseDataSource and once to the saved log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object AttachDevicesResponseLogger : (JsonObject) -> Unit {
    override fun invoke(jsonObject: JsonObject) {
        val msg = "attachDevicesListToLocation, response json=$jsonObject"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
    }
}
