/*
 * Handles a strutGetLatestFirmware failure by writing the throwable's message to the cloud log
 * file, then to Android's Log.d under the tag BaseDataSource, then passing the throwable to
 * refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

internal object StrutGetLatestFirmwareErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val logErrorStr = "strutGetLatestFirmware Response error=${error.message}"

        LogToCloudUtils.saveLogToFile(logErrorStr)
        Log.d("BaseDataSource", logErrorStr)

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
