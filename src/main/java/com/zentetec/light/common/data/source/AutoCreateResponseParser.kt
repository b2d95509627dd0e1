/*
 * Turns the reply of the device automation create call into an AutoCreateResponse. Before parsing,
 * it writes the raw JSON to both the debug log and the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the device automation create response and parses it into [AutoCreateResponse].
 */
internal object AutoCreateResponseParser : (JsonObject) -> AutoCreateResponse {
    override fun invoke(responseJson: JsonObject): AutoCreateResponse {
        val msg = "createDMXLocalAutomation: response json=$responseJson"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // Parsing goes through the JSON text. Because logging happens first, a reply that Gson
        // cannot map still leaves a trace.
        return Gson().fromJson(responseJson.toString(), AutoCreateResponse::class.java)
    }
}
