/*
 * Reports a failed cloud delete of a local device. The error message, tagged with the endpoint
 * type, goes to the cloud log file and the debug log, and the throwable is then passed to
 * WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager

class DeleteCloudLocalDeviceErrorHandler(private val endpointType: String): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val log = "deleteCloudLocalDevice, endpointType=$endpointType, response error json=${it.message}"
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
