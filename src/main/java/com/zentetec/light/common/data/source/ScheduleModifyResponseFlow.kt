/*
 * Turns a JsonObject flow into a ScheduleModifyResponse flow; each call to collect collects source
 * with a new mapper that parses and checks every item.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleModifyResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScheduleModifyResponseFlow(
    private val source: Flow<JsonObject>
) : Flow<ScheduleModifyResponse> {
    override suspend fun collect(collector: FlowCollector<ScheduleModifyResponse>) {
        source.collect(ScheduleModifyResponseMapper(collector, this))
    }
}
