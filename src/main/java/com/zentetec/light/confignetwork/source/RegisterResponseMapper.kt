/*
 * Maps a register response to BaseResponse, logging the raw body to both the debug log and the
 * cloud log file before parsing.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Maps register response JSON to BaseResponse and logs (ConfigNetDataRepository.register).
 */
object RegisterResponseMapper : (JsonObject) -> BaseResponse {
    override fun invoke(jsonObject: JsonObject): BaseResponse {
        val logMsg = "register: response json=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        // If Gson throws while parsing, the body has already been logged, so the input that failed
        // is still on record.
        return Gson().fromJson(jsonObject, BaseResponse::class.java)
    }
}
