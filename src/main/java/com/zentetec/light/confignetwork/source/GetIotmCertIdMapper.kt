/*
 * Parses a getIOTMCertId response into the same NetStatusResponse type used by checkNetStatus,
 * after logging its body to the debug log and the cloud file.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Maps getIOTMCertId response JSON to NetStatusResponse and logs (ConfigNetDataRepository.getIOTMCertId).
 */
object GetIotmCertIdMapper : (JsonObject) -> NetStatusResponse {
    override fun invoke(jsonObject: JsonObject): NetStatusResponse {
        val logMsg = "getIOTMCertId response code=200, body=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        // Unlike CheckNetStatusMapper, this does not check awsConnected, and the JSON is turned
        // back into a string before parsing.
        return Gson().fromJson(jsonObject.toString(), NetStatusResponse::class.java)
    }
}
