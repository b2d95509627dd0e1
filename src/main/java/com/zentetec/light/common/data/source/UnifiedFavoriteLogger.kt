/*
 * Writes the unified favorite create reply, tagged with the endpoint type, to the debug log and
 * the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the unified favorite create response.
 */
internal class UnifiedFavoriteLogger(
    private val endpointType: String,
) : (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        // A null reply is logged as the text null, because Kotlin's toString on a nullable
        // receiver does not throw.
        val msg =
            "createUnifiedFavorite, endpointType=$endpointType, response json=${response.toString()}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
    }
}
