/*
 * Logs a connect-SSID status response, with the name of the calling thread, to the debug log and
 * to the log file, then maps it to NetStatusResponse.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object ConnectNetSsidResponseParser : (JsonObject) -> NetStatusResponse {
    override fun invoke(jsonObject: JsonObject): NetStatusResponse {
        LogUtil.d(
            "BaseDataSource",
            "checkConnectNetSSID: response json=$jsonObject, thread=${Thread.currentThread().name}"
        )
        val msg = "checkConnectNetSSID response code=200, body=$jsonObject"
        LogToCloudUtils.saveLogToFile(msg)

        // Gson reads the JsonObject tree directly here, with no round trip through a string.
        return Gson().fromJson(jsonObject, NetStatusResponse::class.java)
    }
}
