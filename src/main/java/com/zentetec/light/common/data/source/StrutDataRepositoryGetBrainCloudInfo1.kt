package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Only a reply carrying "staMac" is saved as device info.
 */
object StrutDataRepositoryGetBrainCloudInfo1 : Function1<JsonObject?, Unit> {
    override fun invoke(p1: JsonObject?) {
        LogUtil.d("BaseDataSource", "getBrainCloudInfo: response json=$p1")
        if (p1 != null && p1.has("staMac")) {
            // locationId is read before saveDeviceInfo so it can be written back afterwards. An
            // absent key gives "".
            val prevLocationId =
                if (p1.has("locationId")) p1.get(
                    "locationId"
                ).asString else ""
            DbUtils.saveDeviceInfo(p1)
            // After the save, p1 again holds the locationId it arrived with. An empty one is not
            // re-added.
            if (prevLocationId.isNotEmpty()) {
                p1.addProperty("locationId", prevLocationId)
            }
        }
    }
}
