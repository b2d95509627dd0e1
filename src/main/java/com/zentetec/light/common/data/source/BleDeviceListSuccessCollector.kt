/*
 * A FlowCollector that passes every emitted BleDeviceListResponse unchanged to the success
 * consumer.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.BleDeviceListResponse
import kotlinx.coroutines.flow.FlowCollector

internal class BleDeviceListSuccessCollector<T> (
    private val success: Consumer<in BleDeviceListResponse>
) : FlowCollector<BleDeviceListResponse> {
    public override suspend fun emit(value: BleDeviceListResponse) {
        success.accept(value)
    }
}
