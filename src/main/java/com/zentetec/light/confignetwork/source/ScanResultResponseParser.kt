/*
 * Logs the startToScanResult reply to the debug log and the log file, then converts it to a
 * ScanResultResponse.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.source.bean.ScanResultResponse

internal object ScanResultResponseParser : (JsonObject) -> ScanResultResponse {

    override fun invoke(jsonObject: JsonObject): ScanResultResponse {
        val successStr = "startToScanResult: response json=$jsonObject"
        LogUtil.d("BaseDataSource", successStr)
        LogToCloudUtils.saveLogToFile(successStr)
        // Gson fills only the fields that are present in the JSON, so any absent field keeps the
        // bean's default value.
        return Gson().fromJson(jsonObject, ScanResultResponse::class.java)
    }
}
