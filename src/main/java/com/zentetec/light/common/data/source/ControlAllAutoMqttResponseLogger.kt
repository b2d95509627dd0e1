/*
 * Logs the JSON response of the all-auto MQTT control call, printing "null" when none arrives.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

internal class ControlAllAutoMqttResponseLogger : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        LogUtil.d("BaseDataSource", "controlAllAutoMqtt: response json=$json")
    }
}
