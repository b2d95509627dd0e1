/*
 * Handles a failed time zone send as a flow catch step: it logs the error message locally and to
 * the log file, passes the throwable to the fail consumer, and emits nothing further.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

internal class SendTimeZoneErrorHandler(
    private val fail: Consumer<in Throwable>
) : suspend (FlowCollector<JsonObject>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<JsonObject>, error: Throwable) {
        val logInfo = "sendTimeZoneToBrain: response error=${error.message}"
        LogUtil.d("BaseDataSource", logInfo)
        LogToCloudUtils.saveLogToFile(logInfo)
        fail.accept(error)
    }
}
