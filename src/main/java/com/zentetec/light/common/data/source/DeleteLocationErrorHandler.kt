/*
 * A single stateless error handler for location deletes. It logs the error message to the debug
 * log and the cloud log file, then passes the throwable to
 * WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager

object DeleteLocationErrorHandler: (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteLocation: error =${it.message}")
        com.zentetec.light.common.utils.LogToCloudUtils.saveLogToFile("deleteLocation: error =${it.message}")
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
