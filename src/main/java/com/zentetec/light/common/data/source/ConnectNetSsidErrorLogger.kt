/*
 * Saves a failed connect-SSID check's error message to the log file; the throwable is not
 * rethrown.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object ConnectNetSsidErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val msg = "checkConnectNetSSID response error, body=${error.message}"
        LogToCloudUtils.saveLogToFile(msg)
    }
}
