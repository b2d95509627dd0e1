/*
 * A stateless response logger for the device schedule update. It writes the raw JSON, or null, to
 * the debug log and the log file without acting on it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object UpdateDeviceScheduleResponseLogger : (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "updateDeviceSchedule: response json=${response}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
