/*
 * Logs a sendRGBPresetListToBrain response to the debug log and returns the same JSON object
 * unchanged, so the caller gets back exactly what it passed in.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

internal object SendRgbPresetListResponseLogger : Function1<JsonObject, JsonObject> {
    override fun invoke(it: JsonObject): JsonObject {
        LogUtil.d("BaseDataSource", "sendRGBPresetListToBrain: response json=$it")
        return it
    }
}
