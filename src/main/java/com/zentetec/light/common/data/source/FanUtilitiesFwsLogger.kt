/*
 * Only writes the reply to the debug log under the shared BaseDataSource tag. It passes nothing
 * on.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the raw `getFanUtilitiesFws` response JSON.
 */
private object FanUtilitiesFwsLogger : Function1<JsonObject, Unit> {
    override fun invoke(jsonObject: JsonObject) {
        LogUtil.d("BaseDataSource", "getFanUtilitiesFws: response json=${jsonObject}")
    }
}
