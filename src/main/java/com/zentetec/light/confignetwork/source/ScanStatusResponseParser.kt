/*
 * Logs the startToScanStatus reply to the debug log and the log file, then converts it to a
 * ScanStatusResponse.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.source.bean.ScanStatusResponse

internal object ScanStatusResponseParser : (JsonObject) -> ScanStatusResponse {

    override fun invoke(jsonObject: JsonObject): ScanStatusResponse {
        val successStr = "startToScanStatus: response json=$jsonObject"
        LogUtil.d("BaseDataSource", successStr)
        LogToCloudUtils.saveLogToFile(successStr)
        // Gson fills only the fields that are present in the JSON, so any absent field keeps the
        // bean's default value.
        return Gson().fromJson(jsonObject, ScanStatusResponse::class.java)
    }
}
