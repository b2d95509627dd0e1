/*
 * Handles a possibly null cloud reply to deleting a local group. The reply is logged, and the
 * group is removed locally by location and group id only when the reply has a "result" that reads
 * as true.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalGroupUtil

class DeleteCloudLocalGroupResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val groupId: Int
): (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "deleteCloudLocalGroup, endpointType = ${endpointType}, response=${response}"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        // A null reply, or one without "result", is only logged and the local group stays; a false
        // result also keeps it.
        if (response != null && response.has("result")) {
            if (response.get("result").asBoolean) {
                LocalGroupUtil.deleteLocalGroup(locationId, groupId)
            }
        }
    }
}
