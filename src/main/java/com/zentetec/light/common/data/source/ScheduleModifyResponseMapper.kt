/*
 * Per-item step of ScheduleModifyResponseFlow that writes each JSON response to the local log and
 * to the cloud log file, parses it with a new Gson instance and emits the result downstream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

import kotlinx.coroutines.flow.FlowCollector

class ScheduleModifyResponseMapper(
    private val collector: FlowCollector<ScheduleModifyResponse>,
    private val owner: ScheduleModifyResponseFlow
) : FlowCollector<JsonObject> {
    override suspend fun emit(value: JsonObject) {
        val message = "modifySchedule: response json=$value"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)
        val response =
            Gson().fromJson(value.toString(), ScheduleModifyResponse::class.java)
        // A null parse result becomes MqttNullResponseException instead of being emitted. That
        // exception ends collection and would reach a downstream catch such as
        // ScheduleModifyErrorHandler.
        if (response == null) {
            throw MqttNullResponseException("Schedule Mqtt Response is null")
        }else{
            collector.emit(response)
        }
    }
}
