/*
 * The last step of the group update chain. It logs the delete-devices response to the debug log
 * and the log file, then removes the listed devices from the group in the local store.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import org.json.JSONObject

internal class FanGroupUpdateThreeStepDeleteHandler(
    private val groupId: String,
    private val devicesForDelete: ArrayList<String>
) :
    (JSONObject) -> Unit {
    override fun invoke(response: JSONObject) {
        LogUtil.d("BaseDataSource", "deleteDevicesFromGroupObservable: response=${Gson().toJson(response)}")
        LogToCloudUtils.saveLogToFile(
            "deleteDevicesFromGroupObservable: response=${Gson().toJson(response)}"
        )

        // The response is only logged, never inspected. The local removal runs for any response
        // that reaches this handler.
        MFGroupDbUtils.deletedevicesFromGroup(groupId, devicesForDelete)
    }
}
