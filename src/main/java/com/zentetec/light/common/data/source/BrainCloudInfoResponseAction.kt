package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Only a reply carrying "staMac" is saved as device info.
 */
object BrainCloudInfoResponseAction : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        LogUtil.d("BaseDataSource", "getBrainCloudInfo: response json=$json")
        if (json != null && json.has("staMac")) {
            // locationId is read before saveDeviceInfo so it can be written back afterwards. An
            // absent key gives "".
            val prevLocationId =
                if (json.has("locationId")) json.get(
                    "locationId"
                ).asString else ""
            DbUtils.saveDeviceInfo(json)
            // After the save, json again holds the locationId it arrived with. An empty one is not
            // re-added.
            if (prevLocationId.isNotEmpty()) {
                json.addProperty("locationId", prevLocationId)
            }
        }
    }
}
