/*
 * Forwards every response emitted into it unchanged to the success consumer, exactly as
 * ScheduleListCollector does, but with internal visibility.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.ScheduleListResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ScheduleListSuccessCollector(
    private val success: Consumer<in ScheduleListResponse?>,
) : FlowCollector<ScheduleListResponse> {
    override suspend fun emit(value: ScheduleListResponse) {
        success.accept(value)
    }
}
