/*
 * Adapts a raw JSON flow into a callback pipeline: when invoked it starts a main-dispatcher
 * coroutine that wraps the flow, runs a per-item step built from the request, sends upstream
 * errors to fail and collected items to success.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * Collects the schedule-modify response flow on the main dispatcher, reporting errors to [fail]
 * and responses to [success].
 */
class ModifyScheduleHandler(
    private val scope: CoroutineScope?,
    private val scheduleModifyRequest: ScheduleModifyRequest,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in ScheduleModifyResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // A null scope means nothing is launched and the flow is never collected, so neither
        // consumer is ever called.
        scope?.launch(Dispatchers.Main) {
            ScheduleModifyResponseFlow(flow)
                .onEach(ScheduleModifyOnEach(scheduleModifyRequest))
                .catch(ScheduleModifyErrorHandler(fail))
                .collect(ScheduleModifyCollector(success))
        }
    }
}
