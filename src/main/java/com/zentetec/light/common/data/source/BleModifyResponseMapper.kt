/*
 * Per-item step of BleModifyResponseFlow that logs each incoming JsonObject, parses it with the
 * owning flow's Gson into a BaseResponse and emits it downstream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogUtil

import kotlinx.coroutines.flow.FlowCollector

/**
 * 修改蓝牙设备响应映射器
 * 将JsonObject映射为BaseResponse对象
 */
class BleModifyResponseMapper(
    private val collector: FlowCollector<BaseResponse>,
    private val owner: BleModifyResponseFlow
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        LogUtil.d("BaseDataSource", "modifyBleDevice: response json=$value")
        // A parse exception thrown here ends collection and reaches a catch placed after
        // BleModifyResponseFlow, as in BleModifyFlowHandler.
        val response =
            owner.gson.fromJson(value.toString(), BaseResponse::class.java)
        collector.emit(response)
    }
}
