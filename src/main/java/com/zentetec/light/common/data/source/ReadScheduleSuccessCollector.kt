/*
 * Flow collector that passes each emitted schedule read response straight to the success consumer,
 * in the collecting coroutine's context.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ReadScheduleSuccessCollector(
    private val success: Consumer<in ScheduleReadResponse>
) : FlowCollector<ScheduleReadResponse> {
    override suspend fun emit(value: ScheduleReadResponse) {
        success.accept(value)
    }
}
