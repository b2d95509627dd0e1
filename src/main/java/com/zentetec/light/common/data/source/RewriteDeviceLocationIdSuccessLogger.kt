/*
 * Logs a rewriteDeviceLocationId response by putting the JSON object, or the text null when none
 * arrived, into one string for both the debug log and the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object RewriteDeviceLocationIdSuccessLogger : Function1<JsonObject?, Unit> {
    override fun invoke(jsonObject: JsonObject?) {
        val logStr = "rewriteDeviceLocationId: response json=$jsonObject"
        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)
    }
}
