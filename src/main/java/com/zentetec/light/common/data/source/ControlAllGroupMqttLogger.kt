/*
 * Callback that writes the all-group MQTT control response, which may be null, to the debug log
 * under BaseDataSource.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

object ControlAllGroupMqttLogger : (JsonObject?) -> Unit {

    override fun invoke(json: JsonObject?) {
        LogUtil.d("BaseDataSource", "controlAllGroupMqtt: response json=$json")
    }
}
