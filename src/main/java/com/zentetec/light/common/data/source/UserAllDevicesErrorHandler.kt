/*
 * Handles a failed getUserAllDevices request: the message goes to debug output and the cloud log
 * file, then the error is passed to refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object UserAllDevicesErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        LogUtil.d("BaseDataSource", "getUserAllDevices: error =${error.message}")
        LogToCloudUtils.saveLogToFile("getUserAllDevices: error =${error.message}")
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
