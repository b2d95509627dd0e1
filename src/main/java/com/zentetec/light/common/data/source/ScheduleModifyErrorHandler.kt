/*
 * Error action for a schedule modify flow that writes the failure message to the local log and to
 * the cloud log file, then reports the Throwable to fail.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer

import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleModifyErrorHandler(
    private val fail: Consumer<in Throwable>
) : suspend (FlowCollector<ScheduleModifyResponse>, Throwable) -> Unit {
    /**
     * The collector is not used, so nothing is emitted after an error and the flow completes once
     * the failure is reported.
     */
    override suspend fun invoke(collector: FlowCollector<ScheduleModifyResponse>, e: Throwable) {
        val message = "modifySchedule: response error=${e.message}"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)
        fail.accept(e)
    }
}
