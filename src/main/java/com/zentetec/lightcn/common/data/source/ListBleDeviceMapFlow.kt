/*
 * Adapts a JsonObject flow into a BleDeviceListResponse flow.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ListBleDeviceMapFlow(
    private val flow: Flow<JsonObject>
) : Flow<BleDeviceListResponse> {
    /**
     * This flow is cold: the upstream is collected only when this is collected, through a
     * ListBleDeviceMapCollector that holds the downstream collector and this flow.
     */
    override suspend fun collect(collector: FlowCollector<BleDeviceListResponse>) {
        flow.collect(
            ListBleDeviceMapCollector(
                collector,
                this@ListBleDeviceMapFlow
            )
        )
    }
}
