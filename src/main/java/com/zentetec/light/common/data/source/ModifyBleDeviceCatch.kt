/*
 * Serves as a Flow.catch handler for BaseResponse flows: it ignores the collector, emits nothing,
 * and hands the caught Throwable to fail.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.BaseResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ModifyBleDeviceCatch (
    private val fail: Consumer<in Throwable>
) : suspend (FlowCollector<BaseResponse>, Throwable) -> Unit {
    override suspend fun invoke(invoke: FlowCollector<BaseResponse>, e: Throwable) {
        fail.accept(e)
    }
}
