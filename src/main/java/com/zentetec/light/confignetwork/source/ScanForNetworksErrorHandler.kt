/*
 * Writes the message of a failed startToScanForNetworks call to the log file without rethrowing
 * it.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object ScanForNetworksErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "startToScanForNetworks response error=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
