/*
 * Parses the JSON reply to a sensor delete into a DeleteResponse and returns it. When the reply's
 * result is "0", it also deletes the sensor at the given address through SensorDbUtils.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.SensorDbUtils

class DeleteSensorResponseParser(private val sensorAddress: Int): (JsonObject) -> DeleteResponse {
    override fun invoke(jsonObject: JsonObject): DeleteResponse {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteSensor: response json=${jsonObject}")
        val response = Gson().fromJson(
            jsonObject.toString(),
            DeleteResponse::class.java
        )
        // Any result other than "0", including null, leaves the sensor record in place, and the
        // parsed reply is returned unchanged.
        if ("0" == response.result) {
            SensorDbUtils.deleteSensor(sensorAddress, true)
        }
        return response
    }
}
