/*
 * Parses a sensor modify reply and, on result "0", writes the parameters for that sensor address
 * through SensorDbUtils. It returns the parsed response either way.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SensorModifyResponse
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.SensorDbUtils

/**
 * Response callback for [StrutDataRepository.modifySensor].
 */
internal class SensorModifyHandler(
    private val sensorAddress: Int,
    private val paramsJsonObj: JsonObject
) : (JsonObject) -> SensorModifyResponse {
    override fun invoke(json: JsonObject): SensorModifyResponse {
        LogUtil.d("BaseDataSource", "modifySensor: response json=$json")
        var response = Gson().fromJson(json.toString(), SensorModifyResponse::class.java)
        if ("0" == response.result) {
            // paramsJsonObj is the request body, not the reply, so the stored sensor reflects what
            // was sent.
            SensorDbUtils.modifySensor(sensorAddress, paramsJsonObj, true)
        }
        return response
    }
}
