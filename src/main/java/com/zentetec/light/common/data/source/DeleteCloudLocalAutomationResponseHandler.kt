package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalAutoUtils

class DeleteCloudLocalAutomationResponseHandler(
    private val endpointType: String,
    private val locationId: String,
    private val autoId: Int
): (JsonObject) -> Unit {
    override fun invoke(response: JsonObject) {
        val log = "deleteCloudLocalAutomation: endpointType=${endpointType}, response json=${
            Gson().toJson(response)
        }"
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        // Every response that arrives deletes the local automation; unlike the group and favorite
        // handlers, the body is never checked.
        LocalAutoUtils.deleteLocalAuto(locationId, autoId)
    }
}
