/*
 * Handles the cloud's reply to deleting a local automation. The reply is logged as JSON text to
 * the debug log and the cloud log file, and the automation is removed from local storage by
 * location and id only when the reply carries a true "result".
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalAutoUtils

class DeleteCloudLocalAutomationResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val autoId: Int
): (JsonObject) -> Unit {
    override fun invoke(response: JsonObject) {
        // Gson().toJson renders the reply as compact JSON text, and the same string goes to both
        // logs.
        val log = "deleteCloudLocalAutomation: endpointType=${endpointType}, response json=${
            Gson().toJson(response)
        }"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        // As for groups, only a true "result" deletes the local automation.
        if (response.has("result") && response.get("result").asBoolean) {
            // A reply that lacks "result", or whose "result" is false, leaves the local automation
            // in place.
            LocalAutoUtils.deleteLocalAuto(locationId, autoId)
        }
    }
}
