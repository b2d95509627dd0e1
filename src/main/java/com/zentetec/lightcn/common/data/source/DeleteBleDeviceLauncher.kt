package com.zentetec.lightcn.common.data.source

import androidx.core.util.Consumer
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.utils.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Invocable wrapper for the BLE device delete flow.
 *
 * Parses the raw [JsonObject] response into a [BaseResponse], passes errors to [fail],
 * and delivers the final result to [success].
 *
 * @param scope [CoroutineScope] the flow should be launched in; `null` disables the flow.
 * @param fail Error consumer.
 * @param success Success callback receiving the parsed [BaseResponse].
 */
private class DeleteBleDeviceLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : (Flow<JsonObject>) -> Unit {
    override fun invoke(flow: Flow<JsonObject>) {
        // A null scope means the flow is never collected and neither callback fires. Collection
        // runs on Main, so both callbacks are called on the main thread.
        scope?.launch(Dispatchers.Main) {
            flow.map {
                LogUtil.d("BaseDataSource", "deleteBleDevice: response json=$it")
                Gson().fromJson(it.toString(), BaseResponse::class.java)
            }.catch {
                // Errors from the source flow or from parsing end collection here; an exception
                // thrown inside success is not caught.
                fail.accept(it)
            }
            .collect {
                success.accept(it)
            }
        }
    }
}
