/*
 * Records a checkNetStatus failure's message in the cloud log file without rethrowing it; nothing
 * is written to the debug log.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

/**
 * Logs checkNetStatus error (ConfigNetDataRepository.checkNetStatus).
 */
object CheckNetStatusErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "checkNetStatus response error=${e.message}"
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
