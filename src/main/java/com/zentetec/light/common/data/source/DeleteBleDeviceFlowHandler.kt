/*
 * Turns a flow of JSON replies to a device-delete request into callbacks on the main thread: each
 * reply is parsed into a BaseResponse, clears all local schedules, then reaches success.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.ScheduleDbUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class DeleteBleDeviceFlowHandler(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing launches, so no callback runs.
        scope?.launch(Dispatchers.Main) {
            flow.map { jsonObject ->
                LogUtil.d(
                    "BaseDataSource",
                    "deleteBleDevice: response json=$jsonObject"
                )

                // Round-trips through the JSON string so Gson can build a BaseResponse from the
                // object.
                Gson().fromJson(jsonObject.toString(), BaseResponse::class.java)


            }.onEach {
                // Runs for every parsed reply, whatever its content.
                ScheduleDbUtils.deleteAllSchedules(false);
            }.catch {
                // Catches errors from the source, parsing or deletion, but not from success.
                fail.accept(it)
            }.collect {
                success.accept(it)
            }
        }
    }
}
