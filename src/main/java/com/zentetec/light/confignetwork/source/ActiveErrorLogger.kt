/*
 * Records an active-call failure by writing its message to the cloud log file; the error is
 * consumed here and not rethrown.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

/**
 * Logs active response error (ConfigNetDataRepository.active).
 */
object ActiveErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "active response error=${e.message}"
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
