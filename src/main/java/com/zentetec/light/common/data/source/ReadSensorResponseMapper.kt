/*
 * Parses a sensor read reply into SensorReadResponse. On success it saves the raw JSON for the
 * sensor at sensorAddress through SensorDbUtils, then returns the parsed reply.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.SensorDbUtils

class ReadSensorResponseMapper(private val sensorAddress: Int) : (JsonObject) -> SensorReadResponse {
    override fun invoke(jsonObject: JsonObject): SensorReadResponse {
        LogUtil.d("BaseDataSource", "readSensor: response json=$jsonObject")
        val sensorReadResp = Gson().fromJson(jsonObject.toString(), SensorReadResponse::class.java)
        // Any result other than "0" skips the save, but the parsed object is still returned.
        if (sensorReadResp.result == "0"){
            SensorDbUtils.saveSensor(sensorAddress, jsonObject, true)
        }
        return sensorReadResp
    }
}
