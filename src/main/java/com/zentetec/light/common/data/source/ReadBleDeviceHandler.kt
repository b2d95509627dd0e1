/*
 * When invoked, collects the JSON flow on the main dispatcher: each element is logged, parsed with
 * Gson into a BleDeviceReadResponse, triggers a delete of all stored schedules, and is then handed
 * to success, while errors from parsing or deleting go to fail instead.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BleDeviceReadResponse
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

/**
 * Handles the BLE device read flow, clearing stored schedules before each response is delivered.
 */
class ReadBleDeviceHandler(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BleDeviceReadResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing launches, so the flow stays uncollected.
        scope?.launch(Dispatchers.Main) {
            flow
                .map { jsonElement ->
                    LogUtil.d("BaseDataSource", "readBleDevice: response json=$jsonElement")
                    // If this parse throws, the element never reaches onEach, so no schedules are
                    // deleted and the error reaches fail.
                    Gson().fromJson(jsonElement.toString(), BleDeviceReadResponse::class.java)
                }
                .onEach { ScheduleDbUtils.deleteAllSchedules(false) }
                .catch { fail.accept(it) }
                .collect { success.accept(it) }
        }
    }
}
