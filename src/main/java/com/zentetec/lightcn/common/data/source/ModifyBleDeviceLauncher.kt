/*
 * Collects a JSON response flow on the main dispatcher and logs each JsonObject. It parses the
 * object's string form into a BaseResponse with the given Gson, then hands each result to success
 * and any exception to fail.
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

class ModifyBleDeviceLauncher(
    private val scope: CoroutineScope?,
    private val gson: Gson,
    private val fail: Consumer<in Throwable>,
    private val success: Consumer<in BaseResponse>
) : Function1<Flow<JsonObject>, Unit> {
    override fun invoke(flow: Flow<JsonObject>) {
        // A null scope skips collection, so neither callback runs.
        scope?.launch(Dispatchers.Main) {
            flow.map { response ->
                LogUtil.d("BaseDataSource", "modifyBleDevice: response json=$response")
                // A parse exception thrown here is upstream of catch, so it also reaches fail and
                // ends the collection.
                gson.fromJson(response.toString(), BaseResponse::class.java)
            }.catch {
                fail.accept(it)
            }.collect { baseResponse ->
                success.accept(baseResponse)
            }
        }
    }
}
