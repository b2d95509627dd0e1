package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

/** FlowCollector that forwards each [BaseResponse] to the provided success Consumer. */
internal class PairingResponseCollector<T>(
    private val success: Consumer<in BaseResponse>
) : FlowCollector<BaseResponse> {
    /**
     * Any exception from the consumer propagates back to the flow that emitted the value.
     */
    override suspend fun emit(value: BaseResponse) { success.accept(value) }
}
