/*
 * Adapts the success consumer into a FlowCollector that casts each emitted value and passes it on.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.ScheduleCreateResponse
import kotlinx.coroutines.flow.FlowCollector

class CreateScheduleSuccessCollector<T>(
    private val success: Consumer<in ScheduleCreateResponse>
): FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // A null value or any other type makes this cast throw.
        emit(value as ScheduleCreateResponse)
    }

    suspend fun emit(value: ScheduleCreateResponse) {
        success.accept(value)
    }
}
