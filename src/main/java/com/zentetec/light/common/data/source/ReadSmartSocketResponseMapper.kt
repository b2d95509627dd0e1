package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SmartSocketReadResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs a smart socket read reply and parses it into SmartSocketReadResponse with a new Gson
 * instance on each call. It saves nothing and does not check result, so a failed reply is returned
 * just as parsed.
 */
object ReadSmartSocketResponseMapper : (JsonObject) -> SmartSocketReadResponse {
    override fun invoke(jsonObject: JsonObject): SmartSocketReadResponse {
        LogUtil.d("BaseDataSource", "readSmartSocket: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), SmartSocketReadResponse::class.java)
        return response
    }
}
