/*
 * Runs a Bluetooth modify request's JSON flow on the main dispatcher, so the consumers are called
 * on the main thread. Each object is parsed into a BaseResponse, then passes through the onEach
 * and catch steps. Each result goes to the success consumer, and upstream errors go to the catch
 * step built from fail.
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
 * 修改蓝牙设备流处理器
 * 处理Flow流的收集和回调分发
 */
internal class BleModifyFlowHandler(
    private val scope: CoroutineScope?,
    private val gson: Gson,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // When scope is null, nothing is launched and neither consumer is ever called.
        scope?.launch(Dispatchers.Main) {
            BleModifyResponseFlow(flow, gson)
                .onEach(ModifyBleDeviceOnEach())
                .catch(ModifyBleDeviceCatch(fail))
                .collect(BleModifyBaseResponseCollector(success))
        }
    }
}
