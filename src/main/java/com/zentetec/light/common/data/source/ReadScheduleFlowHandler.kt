/*
 * Turns a flow of JSON replies into schedule read responses, then hands each one to the success
 * consumer, or the first failure to the fail consumer. Invoking it launches collection on the main
 * dispatcher, so both consumers run on the main thread. With a null scope, nothing is collected.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class ReadScheduleFlowHandler(
    private val scope: CoroutineScope?,
    private val gson: Gson,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in ScheduleReadResponse>
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        scope?.launch(Dispatchers.Main) {
            flow.map { json ->
                val logInfo = "readSchedule: response json=${json}"
                LogUtil.d("BaseDataSource", logInfo)
                LogToCloudUtils.saveLogToFile(logInfo)
                // A null Gson result becomes an exception, so it reaches the catch step and the
                // fail consumer instead of success.
                gson.fromJson(json.toString(), ScheduleReadResponse::class.java)
                    ?: throw MqttNullResponseException("Schedule Mqtt Response is null")
            }.onEach(ReadScheduleSaver())
            .catch {
                val logInfo = "readSchedule: response error=${it.message}"
                LogUtil.d("BaseDataSource", logInfo)
                LogToCloudUtils.saveLogToFile(logInfo)
                fail.accept(it)
            }
            .collect { success.accept(it) }
        }
    }
}
