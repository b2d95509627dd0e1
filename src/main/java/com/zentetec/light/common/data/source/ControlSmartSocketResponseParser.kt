/*
 * Logs a smart socket control reply and maps it to SmartSocketControlResponse by turning the
 * JsonObject back into a string for Gson; no state is saved, whatever the result.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SmartSocketControlResponse
import com.zentetec.light.common.utils.LogUtil

object ControlSmartSocketResponseParser : (JsonObject) -> SmartSocketControlResponse {

    override fun invoke(jsonObject: JsonObject): SmartSocketControlResponse {
        LogUtil.d("BaseDataSource", "controlSmartSocket: response json=$jsonObject")
        return Gson().fromJson<SmartSocketControlResponse>(jsonObject.toString(), SmartSocketControlResponse::class.java)
    }
}
