/*
 * Collects a flow of JSON responses on the main dispatcher by wrapping it in ListBleDeviceMapFlow.
 * Upstream exceptions go to a catch handler built from fail, and emitted values go to a collector
 * built from success.
 */
package com.zentetec.lightcn.common.data.source

import androidx.core.util.Consumer
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.BleDeviceListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

class ListBleDeviceLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BleDeviceListResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // When scope is null the flow is never collected, so neither callback fires.
        scope?.launch(Dispatchers.Main) {
            ListBleDeviceMapFlow(flow)
                .catch(ListBleDeviceFailHandler(fail))
                .collect(ListBleDeviceSuccessCollector(success))
        }
    }
}
