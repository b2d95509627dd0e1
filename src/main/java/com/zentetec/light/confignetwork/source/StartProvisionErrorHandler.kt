/*
 * Saves the message of a failed startProvision call to the log file; the error is not passed on.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils

internal object StartProvisionErrorHandler : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val errorStr = "startProvision response error=${error.message}"
        LogToCloudUtils.saveLogToFile(errorStr)
    }
}
