/*
 * Collects a flow of JSON replies to a schedule-create request on the main dispatcher and parses
 * each reply into a ScheduleCreateResponse. Each reply is logged and its schedule is saved
 * locally, keyed by the reply's addr, using the request given at construction. The result is then
 * handed to success. Any error from parsing or saving is logged and sent to fail, and it ends the
 * flow.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleCreateResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.ScheduleDbUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class CreateScheduleFlowHandler(
    private val scope: CoroutineScope?,
    private val gson: Gson,
    private val scheduleCreateRequest: ScheduleCreateRequest,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in ScheduleCreateResponse>,
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope the call is a no-op and no callback fires.
        scope?.launch(Dispatchers.Main) {
            flow
                .map { json ->
                    val jsonString = "createSchedule: response json=$json"
                    LogUtil.d("BaseDataSource", jsonString)
                    LogToCloudUtils.saveLogToFile(jsonString)
                    // A null parse result becomes MqttNullResponseException, so it reaches fail
                    // through the catch below instead of reaching success.
                    gson.fromJson(json.toString(), ScheduleCreateResponse::class.java)
                        ?: throw MqttNullResponseException("Schedule Mqtt Response is null")
                }
                .onEach {
                    // Saving runs upstream of collect, so a failed save goes to fail and success
                    // is skipped for that reply.
                    ScheduleDbUtils.saveNewSchedule( deviceAddr = it.addr,
                        scheduleCreateRequest = scheduleCreateRequest, false)
                }
                .catch {
                    // Only upstream exceptions land here; after this block the flow completes, so
                    // any later replies are dropped.
                    val errorString = "createSchedule: response error=${it.message}"
                    LogUtil.d("BaseDataSource", errorString)
                    LogToCloudUtils.saveLogToFile(errorString)
                    fail.accept(it)
                }
                .collect(CreateScheduleSuccessCollector(success))
        }
    }
}
