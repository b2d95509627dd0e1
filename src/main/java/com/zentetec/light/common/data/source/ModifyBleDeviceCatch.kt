package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.BaseResponse
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.Continuation

internal class ModifyBleDeviceCatch (
    private val fail: Consumer<in Throwable>
) : Function3<@JvmSuppressWildcards FlowCollector<@JvmSuppressWildcards BaseResponse>, Throwable, Continuation<Unit>, Any?> {
    /**
     * The collector is ignored, so nothing is emitted after an error. The flow ends once fail has
     * the exception.
     */
    override fun invoke(invoke: FlowCollector<BaseResponse>, e: Throwable, continuation: Continuation<Unit>): Any? {
        fail.accept(e)
        return Unit
    }
}
