/*
 * Adapts a consumer into a flow collector: each emitted schedule list response goes straight to
 * the success consumer on the collecting coroutine.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.ScheduleListResponse
import kotlinx.coroutines.flow.FlowCollector

class ScheduleListCollector(
    private val success: Consumer<in ScheduleListResponse?>,
) : FlowCollector<ScheduleListResponse> {

    override suspend fun emit(value: ScheduleListResponse) {
        success.accept(value)
    }
}
