/*
 * Handles the reply stream of a delete-schedule request: when invoked with a flow of JSON objects,
 * it launches a coroutine on the main dispatcher, parses each object into a DeleteResponse, runs
 * DeleteScheduleAction for the schedule address and then reports the response to success. Any
 * upstream, parse or action error is logged locally and to the cloud log file, handed to fail, and
 * ends the stream.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

internal class DeleteScheduleHandler(
    private val scope: CoroutineScope?,
    private val scheduleAddress: Int,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in DeleteResponse>,
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing is launched, so neither callback ever fires.
        scope?.launch(Dispatchers.Main) {
            flow
                .map { jsonObject ->
                    LogUtil.d("BaseDataSource", "deleteSchedule: response json=$jsonObject")
                    LogToCloudUtils.saveLogToFile("deleteSchedule: response json=$jsonObject")
                    val r = Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
                        ?: throw MqttNullResponseException("Schedule Mqtt Response is null")
                    r
                }.onEach {
                    // Runs before success.accept, so the callback receives each response only
                    // after this step has finished.
                    DeleteScheduleAction(scheduleAddress)(it)
                }.catch {
                    LogUtil.d("BaseDataSource", "deleteSchedule: response error=${it.message}")
                    LogToCloudUtils.saveLogToFile("deleteSchedule: response error=${it.message}")
                    fail.accept(it)
                }.collect {
                    success.accept(it)
                }
        }
    }
}
