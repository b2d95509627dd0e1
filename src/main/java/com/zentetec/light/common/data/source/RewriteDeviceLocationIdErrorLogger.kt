/*
 * Logs a rewriteDeviceLocationId failure by putting the throwable's message, or null when it has
 * none, into one string for the debug log and the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object RewriteDeviceLocationIdErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val logStr = "rewriteDeviceLocationId: response error=${error.message}"
        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)
    }
}
