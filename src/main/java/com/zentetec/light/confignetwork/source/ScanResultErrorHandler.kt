/*
 * Writes the message of a failed startToScanResult call to the log file without rethrowing it.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object ScanResultErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "startToScanResult response error=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
