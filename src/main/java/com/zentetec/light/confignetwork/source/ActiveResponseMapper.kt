/*
 * Turns an active-call response JSON into a BaseResponse, writing the raw body to both the debug
 * log and the cloud log file first.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Maps active response JSON to BaseResponse and logs (ConfigNetDataRepository.active).
 */
object ActiveResponseMapper : (JsonObject) -> BaseResponse {
    override fun invoke(jsonObject: JsonObject): BaseResponse {
        val logMsg = "active: response json=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        // A new Gson instance is built on each call, so no parser state is shared between
        // responses.
        return Gson().fromJson(jsonObject, BaseResponse::class.java)
    }
}
