/*
 * Reports a failed cloud delete of a favorite. The error message and endpoint type are written to
 * the cloud log file and the debug log, and the throwable is then passed to
 * WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager

class DeleteFavoriteErrorHandler(private val endpointType: String): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        val log = "deleteFavorite, endpointType=$endpointType, response error json=${
            it.message
        }"
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile(log)
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", log)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
