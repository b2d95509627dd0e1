/*
 * Handles an updateCloudLocalGroup response. It logs the JSON together with the endpointType. Only
 * when the reply holds a result that reads as true does it save the group through
 * LocalGroupUtil.saveLocalGroup for locationId. The saved group is built from its id, name,
 * display type, fixture list, favorite flag, background name and device type. All of these values
 * come from the constructor, and none are read from the reply.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.FixtureObject
import com.zentetec.light.common.utils.LocalGroupUtil
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudLocalGroupResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val groupId: Int,
    private val groupName: String,
    private val displayType: String,
    private val fixture: List<FixtureObject>,
    private val isFavorite: Boolean,
    private val bgName: String,
    private val deviceType: String
) : Function1<JsonObject?, Unit> {
    override fun invoke(jsonObject: JsonObject?) {
        val logStr = "updateCloudLocalGroup, endpointType=$endpointType, response=$jsonObject"

        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)

        // A null reply, or one with no result key, skips the save, so the locally stored group
        // stays as it was.
        if (null != jsonObject) {
            if (jsonObject.has("result")) {
                val isResultOk = jsonObject.get("result").asBoolean
                if (isResultOk) {
                    LocalGroupUtil.saveLocalGroup(
                        locationId,
                        groupId,
                        groupName,
                        displayType,
                        fixture,
                        isFavorite,
                        bgName,
                        deviceType
                    )
                }
            }
        }
    }
}
