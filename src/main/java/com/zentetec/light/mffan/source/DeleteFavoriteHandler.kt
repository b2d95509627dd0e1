/*
 * Logs the delete-favorite response and removes the favorite locally only when the server confirms
 * the deletion.
 */
package com.zentetec.light.mffan.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.FavoriteUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class DeleteFavoriteHandler(
    private val endpointType: String?,
    private val locationId: String,
    private val favId: String
) : (JsonObject?) -> Unit {

    override fun invoke(response: JsonObject?) {
        val message = "deleteFavorite, endpointType=$endpointType, response=$response"

        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)

        // A null response, a missing result field or a false result keeps the local favorite. For
        // {"result":true}, FavoriteUtils deletes favId under locationId.
        if (
            response != null &&
            response.has("result") &&
            response["result"].asBoolean
        ) {
            FavoriteUtils.deleteFavorite(locationId, favId)
        }
    }
}
