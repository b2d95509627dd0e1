/*
 * Handles a failed cert-by-cloud check by saving the error message to the cloud log file and then
 * starting a user info check through WacUserManager.
 */
package com.zentetec.light.confignetwork.source

import android.util.Log
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

/**
 * Logs error and runs checkUserInfo on failure (ConfigNetDataRepository.checkGetDeviceCertByCloud).
 */
object CheckGetDeviceCertByCloudErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "checkGetDeviceCertByCloud, response error =${e.message}"
        LogToCloudUtils.saveLogToFile(logMsg)
        // Only the first callback writes anything, a debug line; the second callback does nothing.
        WacUserManager.getInstance().checkUserInfo(
            { Log.d("BaseDataSource", "checkGetDeviceCertByCloud: checkUserInfo success") },
            { }
        )
    }
}
