/*
 * Handles a possibly null cloud reply to deleting a favorite. The reply is logged, and the
 * favorite is removed locally by location and favorite id only when "result" is present and true.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.FavoriteUtils

class DeleteFavoriteResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val favId: String
): (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "deleteFavorite, endpointType=${endpointType}, response=${response}"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        // A null reply, one without "result", or a false result leaves the local favorite
        // untouched.
        if (response != null && response.has("result")) {
            if (response.get("result").asBoolean) {
                FavoriteUtils.deleteFavorite(locationId, favId)
            }
        }
    }
}
