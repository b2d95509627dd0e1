/*
 * A final collector for schedule modify results that hands each ScheduleModifyResponse unchanged
 * to the success consumer.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer

import com.zentetec.light.common.data.bean.ScheduleModifyResponse

import kotlinx.coroutines.flow.FlowCollector

class ScheduleModifyCollector(
    private val success: Consumer<in ScheduleModifyResponse>
) : FlowCollector<ScheduleModifyResponse> {
    override suspend fun emit(value: ScheduleModifyResponse) {
        success.accept(value)
    }
}
