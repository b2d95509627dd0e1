/*
 * Parses a checkNetStatus response into NetStatusResponse and turns any body without an
 * awsConnected of 1 into an AWSConnectException, so callers receive only connected responses. The
 * raw body is logged to debug and to the cloud file before the check, so rejected bodies are still
 * recorded.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.exceptions.AWSConnectException

/**
 * Maps checkNetStatus JSON to NetStatusResponse, logs, and enforces awsConnected == 1.
 * Throws [com.zentetec.light.confignetwork.exceptions.AWSConnectException] when awsConnected is not 1.
 */
object CheckNetStatusMapper : (JsonObject) -> NetStatusResponse {
    override fun invoke(jsonObject: JsonObject): NetStatusResponse {
        val logMsg = "checkNetStatus response code=200, body=$jsonObject"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
        val response = Gson().fromJson(jsonObject, NetStatusResponse::class.java)
        val awsConnected = response.awsConnected
        // Example: an awsConnected of 0 or a missing field both throw, with the message showing 0
        // or null.
        if (awsConnected == null || awsConnected != 1) {
            throw AWSConnectException("Error awsConnected=${response.awsConnected}")
        }
        return response
    }
}
