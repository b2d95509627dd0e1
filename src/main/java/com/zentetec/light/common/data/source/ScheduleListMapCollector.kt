/*
 * Sits between the raw JSON flow and the downstream schedule list collector: each JSON object is
 * logged, parsed with Gson into a ScheduleListResponse and forwarded with emit.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.flow.FlowCollector

class ScheduleListMapCollector(
    private val collector: FlowCollector<ScheduleListResponse>,
    private val outer: ScheduleListMappedFlow,
) : FlowCollector<JsonObject> {

    override suspend fun emit(value: JsonObject) {
        LogUtil.d("BaseDataSource", "getScheduleList: response json=${value}")
        LogToCloudUtils.saveLogToFile("getScheduleList: response json=${value}")
        // A null parse result becomes an MqttNullResponseException, which stops the upstream
        // collection and propagates to the caller of the mapped flow's collect.
        val r = Gson().fromJson(value.toString(), ScheduleListResponse::class.java)
            ?: throw MqttNullResponseException("Schedule Mqtt Response is null")
        collector.emit(r)
    }
}
