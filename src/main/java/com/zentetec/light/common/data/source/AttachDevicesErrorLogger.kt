/*
 * Handles a failed attach-devices call: saves the error message to the log file, then hands the
 * same throwable to WacUserManager's cloud-error refresh.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

internal object AttachDevicesErrorLogger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        val msg = "attachDevicesListToLocation, response error =${error.message}"
        LogToCloudUtils.saveLogToFile(msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
