/*
 * Handles a strutGetLatestFirmware failure by writing the throwable's message first to the cloud
 * log file and then to the debug log, and finally passing the throwable to
 * refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object StrutGetLatestFirmwareErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val logErrorStr = "strutGetLatestFirmware Response error=${error.message}"

        LogToCloudUtils.saveLogToFile(logErrorStr)
        LogUtil.d("BaseDataSource", logErrorStr)

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
