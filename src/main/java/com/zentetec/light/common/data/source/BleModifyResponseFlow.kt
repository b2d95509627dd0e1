/*
 * Wraps a JSON flow so that collecting it parses each object into a BaseResponse; the mapper reads
 * gson back from this flow through its owner reference.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 修改蓝牙设备响应流
 * 将JsonObject流转换为BaseResponse流
 */
class BleModifyResponseFlow(
    private val source: Flow<JsonObject>,
    val gson: Gson
) : Flow<BaseResponse> {
    override suspend fun collect(collector: FlowCollector<BaseResponse>) {
        // Each call to collect collects source again with a new mapper.
        source.collect(BleModifyResponseMapper(collector, this))
    }
}
