/*
 * Reports a failed cloud delete of a local group. The error message and endpoint type go to the
 * cloud log file and the debug log, and the throwable is then handed to
 * WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager

class DeleteCloudLocalGroupErrorHandler(private val endpointType: String): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val log = "deleteCloudLocalGroup, endpointType = $endpointType, response error json=${
            it.message
        }"
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
