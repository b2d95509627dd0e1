/*
 * Writes a getIOTMCertId failure's message to the cloud log file only; the error is consumed, not
 * rethrown.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

/**
 * Logs getIOTMCertId error (ConfigNetDataRepository.getIOTMCertId).
 */
object GetIotmCertIdErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "getIOTMCertId response error=${e.message}"
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
