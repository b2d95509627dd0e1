/*
 * Intermediate collector for SendTimeZoneMapFlow. It logs each upstream reply to the debug log and
 * the log file, then forwards it downstream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

internal class SendTimeZoneMapCollector(
    private val downstream: FlowCollector<JsonObject>,
    private val owner: SendTimeZoneMapFlow
) : FlowCollector<JsonObject?> {
    override suspend fun emit(value: JsonObject?) {
        // Logging happens before the null check, so a missing reply is logged as null.
        val logInfo = "sendTimeZoneToBrain: response json=${value}"
        LogUtil.d("BaseDataSource", logInfo)
        LogToCloudUtils.saveLogToFile(logInfo)
        // A missing response is passed on as an empty object
        downstream.emit(value ?: JsonObject())
    }
}
