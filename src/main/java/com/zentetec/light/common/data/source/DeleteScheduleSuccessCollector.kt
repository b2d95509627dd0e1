/*
 * Collector that forwards each delete reply to the success callback without checking its result,
 * so replies with any result reach it.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.DeleteResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits success response to the callback
 */
class DeleteScheduleSuccessCollector(private val success: Consumer<in DeleteResponse>) : FlowCollector<DeleteResponse> {
    override suspend fun emit(value: DeleteResponse) {
        success.accept(value)
    }
}
