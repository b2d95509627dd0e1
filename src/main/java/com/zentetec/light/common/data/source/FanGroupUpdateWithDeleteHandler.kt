/*
 * Success consumer for a delete-devices-from-group response: it writes the JSON to the debug log
 * and the cloud log file, then removes the listed devices from the group in local storage.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFGroupDbUtils
import io.reactivex.functions.Consumer
import java.util.ArrayList
import org.json.JSONObject

internal class FanGroupUpdateWithDeleteHandler(
    private val groupId: String,
    private val devicesForDelete: ArrayList<String>
) : Consumer<JSONObject> {

    override fun accept(it: JSONObject) {
        val log = "deleteDevicesFromGroupObservable: response=" + Gson().toJson(it)
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
        // The local removal happens only on this success path, after logging.
        MFGroupDbUtils.deletedevicesFromGroup(groupId, devicesForDelete)
    }
}
