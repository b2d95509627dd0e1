/*
 * A file-private final collector that forwards every emitted BaseResponse, unchanged, to the
 * success consumer.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer

import com.zentetec.light.common.data.bean.BaseResponse

import kotlinx.coroutines.flow.FlowCollector

/**
 * 修改蓝牙设备响应收集器
 * 负责接收蓝牙设备修改结果并转发给成功回调
 */
private class BleModifyResponseCollector(
    private val success: Consumer<in BaseResponse>
) : FlowCollector<BaseResponse> {
    override suspend fun emit(response: BaseResponse) {
        success.accept(response)
    }
}
