/*
 * Logs a cloud favorites response with its endpoint type to the debug log and the log file. It
 * saves the favorites list only when the response passes every check below.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.FavoriteUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudFavoritesResponseAction(val endpointType: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val msg = "getCloudFavorites, endpointType=${endpointType}, response=$it"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // The response must have result true and contain both locationId and favsInfo. Any failed
        // check, for example result false or a missing favsInfo, leaves the stored favorites
        // unchanged.
        if (it != null 
            && it.has("result") 
            && it.get("result").asBoolean
            && it.has("locationId")
            && it.has("favsInfo")) {
                FavoriteUtils.saveFavoriteListInfoByCloud(it)
        }
    }
}
