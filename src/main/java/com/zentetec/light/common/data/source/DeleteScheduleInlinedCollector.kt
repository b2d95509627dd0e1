/*
 * Collector that passes each delete reply straight to the success callback, unfiltered, in the
 * collecting coroutine's context.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.DeleteResponse
import kotlinx.coroutines.flow.FlowCollector

class DeleteScheduleInlinedCollector(private val success: Consumer<in DeleteResponse>) : FlowCollector<DeleteResponse> {
    override suspend fun emit(value: DeleteResponse) {
        success.accept(value)
    }
}
