/*
 * Handles an error from a schedule-delete flow by logging its message locally and to a file, then
 * passing the error to fail; it emits no replacement value to the collector.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class DeleteScheduleErrorHandler(private val fail: Consumer<in Throwable>) : suspend (FlowCollector<DeleteResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<DeleteResponse>, error: Throwable) {
        val logMsg = "deleteSchedule: response error=${error.message}"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        fail.accept(error)
    }
}
