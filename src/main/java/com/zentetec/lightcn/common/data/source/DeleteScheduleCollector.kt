package com.zentetec.lightcn.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.exception.MqttNullResponseException
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.ScheduleDbUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Collector for the MQTT delete-schedule response flow.
 *
 * Parses the response, removes the schedule from the local DB on success, and forwards the
 * result to the success or fail callback.
 *
 * @param flow Source flow of MQTT delete-schedule responses.
 * @param scheduleAddress Address of the schedule being deleted.
 * @param fail Error consumer.
 * @param success Success callback receiving the [DeleteResponse].
 */
private class DeleteScheduleCollector(
    private val flow: Flow<JsonObject>,
    private val scheduleAddress: Int,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in DeleteResponse>
) {
    /**
     * Suspends until the flow completes, collecting in the caller's coroutine.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        flow.map {
            LogUtil.d("BaseDataSource", "deleteSchedule: response json=$it")
            val response = Gson().fromJson(it.toString(), DeleteResponse::class.java)
            // A null parse result becomes an error so it reaches fail rather than success.
            if (response == null) {
                throw MqttNullResponseException("Schedule Mqtt Response is null")
            }
            return@map response
        }.onEach {
            // Runs before success, and deletes the local schedule only for a result of "0". A
            // failed local delete goes to fail, because catch sits downstream.
            if ("0" == it.result) {
                ScheduleDbUtils.deleteSchedule(scheduleAddress, false)
            }
        }.catch {
            // An exception thrown by success is not caught here.
            fail.accept(it)
        }.collect {
            success.accept(it)
        }
    }
}
