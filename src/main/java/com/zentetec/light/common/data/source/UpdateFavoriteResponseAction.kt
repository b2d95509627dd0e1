/*
 * A success callback for a favorite update. It logs the response, then saves the favorite locally
 * under the id the cloud returned. The type, name, member and sub-member all come from the
 * constructor.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.FavoriteUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateFavoriteResponseAction (
    private val endpointType: String,
    private val locationId: String,
    private val favType: String,
    private val favName: String,
    private val favMember: String,
    private val favSubMember: String
) :
    (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "updateFavorite, endpointType = ${endpointType}, response=${response}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)

        // Without a favId, nothing is saved and no error is raised. A null response or a response
        // missing the id is only logged.
        if (response != null && response.has("favId")) {
            //  保存到本地
            FavoriteUtils.saveFavoriteByCloud(
                response.get("favId").asString,
                locationId, favType, favName, favMember, favSubMember
            )
        }
    }
}
