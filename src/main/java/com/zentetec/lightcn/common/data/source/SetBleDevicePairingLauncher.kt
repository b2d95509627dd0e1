/*
 * Launches a main-dispatcher coroutine that logs each response JSON, parses it into a BaseResponse
 * with Gson and passes it to the success consumer, sending upstream or parsing exceptions to the
 * fail consumer.
 */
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

internal class SetBleDevicePairingLauncher(
    private val scope: CoroutineScope?,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : Function1<Flow<JsonObject>, Unit> {

    override fun invoke(flow: Flow<JsonObject>) {
        // With a null scope nothing is launched, so neither callback runs.
        scope?.launch(Dispatchers.Main) {
            flow.map { json ->
                LogUtil.d("BaseDataSource", "setBleDevicePairing: response json=$json")
                // The JsonObject is turned back into a string before parsing, and a new Gson is
                // built for each emission.
                Gson().fromJson(json.toString(), BaseResponse::class.java)
            }.catch {
                fail.accept(it)
            }.collect {
                success.accept(it)
            }
        }
    }
}
