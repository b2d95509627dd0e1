/*
 * Works as a callback that takes a flow of JSON replies for adding a BLE device and collects it on
 * the main dispatcher. Each item passes through BleModifyResponseFlow, ModifyBleDeviceOnEach,
 * ModifyBleDeviceCatch and then BleModifyBaseResponseCollector.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 添加BLE设备的Flow处理器
 */
internal class AddBleDeviceFlowHandler(
    private val scope: CoroutineScope?,
    private val gson: Gson,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing is launched, so neither fail nor success is ever called.
        scope?.launch(Dispatchers.Main) {
            BleModifyResponseFlow(flow, gson)
                .onEach(ModifyBleDeviceOnEach())
                .catch(ModifyBleDeviceCatch(fail))
                .collect(BleModifyBaseResponseCollector(success))
        }
    }
}
