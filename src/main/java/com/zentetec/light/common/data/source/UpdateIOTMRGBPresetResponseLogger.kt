/*
 * Writes each received JSON response to the debug log under the BaseDataSource tag; unlike sibling
 * loggers, nothing goes to the log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

/**
 * Stateless; only logs the response, null included.
 */
internal object UpdateIOTMRGBPresetResponseLogger : Consumer<JsonObject> {

    override fun accept(it: JsonObject?) {
        // A null response prints as "null" through the string template, so no null check is
        // needed.
        LogUtil.d("BaseDataSource", "updateIOTMRGBPreset: response json=$it")
    }
}
