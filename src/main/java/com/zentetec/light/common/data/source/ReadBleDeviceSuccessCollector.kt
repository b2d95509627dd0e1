/*
 * Forwards each emitted BleDeviceReadResponse to the success consumer, with no error path of its
 * own.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.zentetec.light.common.data.bean.BleDeviceReadResponse
import kotlinx.coroutines.flow.FlowCollector

/**
 * Success-only collector for BLE device read responses.
 */
class ReadBleDeviceSuccessCollector(
    private val success: Consumer<in BleDeviceReadResponse>
) : FlowCollector<BleDeviceReadResponse> {
    override suspend fun emit(value: BleDeviceReadResponse) {
        // Any exception from the consumer propagates to the collecting flow.
        success.accept(value)
    }
}
