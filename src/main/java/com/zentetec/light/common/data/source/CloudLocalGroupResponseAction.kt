/*
 * Logs a cloud local group response to the debug log and the log file. It then passes the whole
 * JSON object to LocalGroupUtil to save every local group.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalGroupUtil
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudLocalGroupResponseAction(val endpointType: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val msg = "getCloudLocalGroup, endpointType=${endpointType}, response=$it"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // No field of the response is checked here; any non-null object is handed on as it is.
        if (it != null) {
            LocalGroupUtil.saveAllCloudLocalGroup(it)
        }
    }
}
