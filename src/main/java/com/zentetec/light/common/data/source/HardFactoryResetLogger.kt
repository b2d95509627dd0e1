/*
 * Debug-logs the hard factory reset response JSON under the BaseDataSource tag, and does nothing
 * at all when the response is null.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

internal object HardFactoryResetLogger : Function1<JsonObject?, Unit> {
    override fun invoke(jsonObject: JsonObject?) {
        jsonObject?.let { jsonObject ->
            LogUtil.d("BaseDataSource", "hardFactoryReset: response json=$jsonObject")
        }
    }
}
