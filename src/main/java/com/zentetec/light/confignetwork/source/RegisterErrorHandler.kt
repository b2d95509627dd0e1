/*
 * Records a failed register call by writing the throwable's message to the log file; nothing is
 * rethrown.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object RegisterErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "register response error, body=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
