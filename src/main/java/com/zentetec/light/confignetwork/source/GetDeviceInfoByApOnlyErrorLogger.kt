/*
 * Records a getDeviceInfoByAPOnly failure in both the debug log and the cloud log file, using only
 * the throwable's message, not its stack trace.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs ConfigNet getDeviceInfoByAPOnly error.
 */
object GetDeviceInfoByApOnlyErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "getDeviceInfoByAPOnly: error response json=${e.message}"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
