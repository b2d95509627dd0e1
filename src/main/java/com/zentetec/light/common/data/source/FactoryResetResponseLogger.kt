/*
 * Logs a factory-reset reply under the BaseDataSource tag; a null reply logs nothing.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

object FactoryResetResponseLogger : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        if (json != null) {
            LogUtil.d("BaseDataSource", "factoryReset: response json=$json")
        }
    }
}
