/*
 * Serves as a flow catch handler that forwards the thrown exception to fail and emits nothing,
 * leaving the collector unused.
 */
package com.zentetec.lightcn.common.data.source

import androidx.core.util.Consumer
import com.zentetec.lightcn.common.data.bean.ScheduleModifyResponse
import kotlinx.coroutines.flow.FlowCollector

class ScheduleModifyFailHandler(
    private val fail: Consumer<in Throwable>
) : suspend (FlowCollector<ScheduleModifyResponse>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<ScheduleModifyResponse>, t: Throwable) {
        fail.accept(t)
    }
}
