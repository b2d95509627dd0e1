/*
 * Logs each MQTT-only all-fixtures reply under the BaseDataSource tag. A null reply is still
 * logged and prints as null.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Only logs the reply. Nothing is stored.
 */
object AllFixturesMqttOnlyResponseLogger : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        LogUtil.d("BaseDataSource", "getAllFixturesMQTTOnly: response json=$json")
    }
}
