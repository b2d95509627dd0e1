/*
 * Parses each JSON object from the flow into a BleDeviceListResponse with Gson, calls
 * ScheduleDbUtils.deleteAllSchedules(false) once per parsed response, then passes that response to
 * success. Any exception thrown earlier in the chain goes to fail instead. All of this runs in a
 * coroutine on the main dispatcher of the given scope.
 */
package com.zentetec.light.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BleDeviceListResponse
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

internal class BleDeviceListLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BleDeviceListResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing is launched: the flow is never collected and neither consumer
        // is called.
        if (scope != null) {
            scope.launch(Dispatchers.Main) {
                val mappedFlow: Flow<BleDeviceListResponse> = flow
                    .map { json ->
                        LogUtil.d("BaseDataSource", "listBleDevice: response json=$json")
                        Gson().fromJson(json.toString(), BleDeviceListResponse::class.java)
                    }
                // catch comes after map and onEach, so Gson and database errors reach fail, but an
                // exception thrown by success inside collect is not caught here.
                mappedFlow
                    .onEach { response ->
                        // 删除本地数据库所有的定时时间
                        ScheduleDbUtils.deleteAllSchedules(false)
                    }
                    .catch { e ->
                        fail.accept(e)
                    }.collect { success.accept(it) }
            }
        }
    }
}
