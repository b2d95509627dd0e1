/*
 * Has the shape of a flow catch handler for schedule list responses: it logs the error message
 * locally and to the cloud log file, then hands the throwable to the fail consumer. It emits no
 * replacement value through the collector.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleListErrorHandler(
    private val fail: Consumer<in Throwable?>,
) : suspend (FlowCollector<ScheduleListResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ScheduleListResponse>, t: Throwable) {
        LogUtil.d("BaseDataSource", "getScheduleList: response error=${t.message}")
        LogToCloudUtils.saveLogToFile("getScheduleList: response error=${t.message}")
        fail.accept(t)
    }
}
