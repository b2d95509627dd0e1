/*
 * Logs the getUserAllDevices response to debug output and the cloud log file, then stores its
 * devices and locations.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocationUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object UserAllDevicesLogger : Function1<JsonObject, Unit> {
    override fun invoke(jsonObject: JsonObject) {
        val msg = "getUserAllDevices, response json=$jsonObject"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // Responses without a locations key are only logged, and nothing is saved for them.
        if (jsonObject.has("locations")) {
            LocationUtils.saveAllDeviceAndLocation(jsonObject)
        }
    }
}
