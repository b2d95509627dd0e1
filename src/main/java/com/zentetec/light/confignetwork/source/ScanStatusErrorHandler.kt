/*
 * Writes the message of a failed startToScanStatus call to the log file without rethrowing it.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object ScanStatusErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "startToScanStatus response error=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
