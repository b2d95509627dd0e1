/*
 * Parses the sensor list response into a SensorListResponse, lets SensorDbUtils prune the stored
 * sensors by comparing them against it, and returns the parsed result.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.SensorDbUtils

internal object SensorListParser : Function1<JsonObject, SensorListResponse> {
    override fun invoke(jsonObject: JsonObject): SensorListResponse {
        LogUtil.d("BaseDataSource", "getSensorList: response json=$jsonObject")
        // The JsonObject is turned back into text and parsed again by Gson to bind it to the bean.
        val sensorListResponse = Gson().fromJson(
            jsonObject.toString(),
            SensorListResponse::class.java
        )
        // Pruning runs before the result is returned, so callers see a database already compared
        // against this list.
        SensorDbUtils.deleteAllSensorsByCompare(sensorListResponse)
        return sensorListResponse
    }
}
