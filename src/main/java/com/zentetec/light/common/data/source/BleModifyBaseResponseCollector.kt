/*
 * Passes each BaseResponse the Bluetooth modify flow emits straight to the success consumer,
 * acting as the final collector of that pipeline.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer

import com.zentetec.light.common.data.bean.BaseResponse

import kotlinx.coroutines.flow.FlowCollector

/**
 * 修改蓝牙设备基础响应收集器
 * 将基础响应转发给成功回调
 */
class BleModifyBaseResponseCollector(
    private val success: Consumer<in BaseResponse>
) : FlowCollector<BaseResponse> {
    override suspend fun emit(value: BaseResponse) {
        success.accept(value)
    }
}
