/*
 * Saves the message of a failed rewriteIOTMCert call to the log file and swallows the error.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object RewriteCertErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "rewriteIOTMCert response error=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
