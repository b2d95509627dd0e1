/*
 * Writes the allSchedule MQTT response JSON to the debug log under the BaseDataSource tag and
 * returns nothing.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

internal object AllScheduleMqttLogger : (JsonObject) -> Unit {
    override fun invoke(jsonObject: JsonObject) {
        LogUtil.d("BaseDataSource", "allScheduleMqtt: response json=$jsonObject")
    }
}
