/*
 * Logs the cloud's reply to deleting a local device, with its endpoint type, to the debug log and
 * the cloud log file, and changes no local data whatever the reply holds.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject

class DeleteCloudLocalDeviceResponseHandler(private val endpointType: String): (JsonObject) -> Unit {
    override fun invoke(response: JsonObject) {
        val log = "deleteCloudLocalDevice, endpointType=${endpointType}, response=${response}"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
    }
}
