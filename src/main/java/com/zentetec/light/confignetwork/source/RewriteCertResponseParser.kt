/*
 * Logs the raw rewriteIOTMCert reply both to the debug log and to the log file, then maps it onto
 * a RewriteCertResponse.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.source.bean.RewriteCertResponse

internal object RewriteCertResponseParser : (JsonObject) -> RewriteCertResponse {

    override fun invoke(it: JsonObject): RewriteCertResponse {
        // One string feeds both logs, so the file copy matches the debug output exactly.
        val successStr = "rewriteIOTMCert, response json=$it"
        LogUtil.d("BaseDataSource", successStr)
        LogToCloudUtils.saveLogToFile(successStr)
        return Gson().fromJson(it, RewriteCertResponse::class.java)
    }
}
