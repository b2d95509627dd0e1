/*
 * Starts collection in the given scope on the main dispatcher, doing nothing if the scope is null.
 * Each JSON response is logged, converted to a BaseResponse, and triggers deletion of all
 * schedules before the success consumer receives it. Because deletion runs once per emission, a
 * flow that emits several times deletes repeatedly.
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
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/** Maps each pairing response to a [BaseResponse], clears all schedules and reports the result. */
internal class SetBleDevicePairingHandler(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>,
) : (Flow<JsonObject>) -> Unit {

    override fun invoke(flow: Flow<JsonObject>) {
        scope?.launch(Dispatchers.Main) {
            flow
                .map {
                    LogUtil.d("BaseDataSource",
                        "setBleDevicePairing: response json=$it")
                    // Gson parses the object's string form, so unknown fields are ignored and
                    // absent ones stay at their defaults.
                    Gson().fromJson(it.toString(), BaseResponse::class.java)
                }
                .onEach {
                    // Every pairing response clears all stored schedules.
                    ScheduleDbUtils.deleteAllSchedules(false)
                }
                .catch { err -> fail.accept(err) }
                .collect { baseResponse: BaseResponse -> success.accept(baseResponse) }
        }
    }
}
