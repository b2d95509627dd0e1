/*
 * A file-private collector that passes each ScheduleModifyResponse unchanged to the success
 * consumer.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer

import com.zentetec.light.common.data.bean.ScheduleModifyResponse

import kotlinx.coroutines.flow.FlowCollector

private class ScheduleModifyResponseCollector(
    private val success: Consumer<in ScheduleModifyResponse>
) : FlowCollector<ScheduleModifyResponse> {
    override suspend fun emit(response: ScheduleModifyResponse) {
        success.accept(response)
    }
}
