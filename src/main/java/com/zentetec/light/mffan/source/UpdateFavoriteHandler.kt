/*
 * Handles the cloud reply to a favorite update: it logs the reply twice, then stores the favorite
 * locally under the favId that the reply returns.
 */
package com.zentetec.light.mffan.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.FavoriteUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

class UpdateFavoriteHandler (val endpointType: String?, val locationId: String, val favType:String, val favName:String
                             , val favMember:String , val favSubMember:String?): (JsonObject?)->Unit{
    override fun invoke(response: JsonObject?) {
        LogUtil.d("BaseDataSource", "updateFavorite, endpointType = $endpointType, response=${response}")
        LogToCloudUtils.saveLogToFile("updateFavorite, endpointType = $endpointType, response=${response}")
        if (response != null) {
            // A null reply, or one without favId, saves nothing; asString expects favId to be a
            // JSON primitive.
            if (response.has("favId"))
                FavoriteUtils.saveFavoriteByCloud(response.get("favId").asString, locationId, favType, favName, favMember, favSubMember)
        }
    }
}
