/*
 * Acts as a hand-built map operator: each collect call collects the upstream JSON flow again,
 * wrapping the downstream collector so it receives parsed responses.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScheduleListMappedFlow(
    private val upstream: Flow<JsonObject>,
) : Flow<ScheduleListResponse> {
    override suspend fun collect(collector: FlowCollector<ScheduleListResponse>) {
        upstream.collect(
            ScheduleListMapCollector(
                collector = collector,
                outer = this
            )
        )
    }
}
