/*
 * A stateless error logger for the device schedule update. It writes the throwable's message to
 * the debug log and the log file, so a single shared object serves every call.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object UpdateDeviceScheduleErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        val log = "updateDeviceSchedule: response error json=${t.message}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
