/*
 * Logs a sendTimezoneToBrain response, or the text null when none arrived, as one string written
 * first to the debug log and then to the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object SendTimezoneToBrainResponseLogger : Function1<JsonObject?, Unit> {
    override fun invoke(jsonObject: JsonObject?) {
        val logStr = "sendTimezoneToBrain: response json=$jsonObject"

        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)
    }
}
