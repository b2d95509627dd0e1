/*
 * Handles a possibly null cloud reply to deleting a location. The reply is logged to the debug log
 * and the cloud log file, and the location is removed locally through LocationUtils only when
 * "result" is present and true.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocationUtils

class DeleteLocationResponseHandler(private val locationId: String): (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteLocation, response json=${response}")
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(
            "deleteLocation, response json=${response}"
        )
        // A null reply, or one lacking "result", is only logged, so the local location remains.
        if (response != null && response.has("result")) {
            // A false "result" also keeps the local copy, so the local copy is deleted only after
            // the cloud confirms.
            if (response.get("result").asBoolean) {
                // Remove the location from local database after it has been removed successfully on cloud
                LocationUtils.deleteLocation(locationId)
            }
        }
    }
}
