/*
 * Handles the response to a cloud update of a local group's name and type. It logs the JSON
 * together with the endpointType. When the reply holds a true result, it writes the new group
 * name, display type, background name and device type for groupId in locationId through
 * LocalGroupUtil.updateLocalGroupNameAndType. Every value used in that local update is taken from
 * the constructor, not from the reply.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalGroupUtil
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudLocalGroupNameAndTypeResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val groupId: Int,
    private val groupName: String,
    private val displayType: String,
    private val bgName: String,
    private val deviceType: String
) : Function1<JsonObject?, Unit> {
    override fun invoke(jsonObject: JsonObject?) {
        val logStr = "updateCloudLocalGroupNameAndyType, endpointType=$endpointType, response=$jsonObject"

        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)

        // A null reply, or one without a result key, leaves the local group unchanged; a result
        // that reads as false does the same.
        if (null != jsonObject) {
            if (jsonObject.has("result")) {
                val isResultOk = jsonObject["result"].asBoolean
                if (isResultOk) {
                    LocalGroupUtil.updateLocalGroupNameAndType(
                        locationId,
                        groupId,
                        groupName,
                        displayType,
                        bgName,
                        deviceType
                    )
                }
            }
        }
    }
}
