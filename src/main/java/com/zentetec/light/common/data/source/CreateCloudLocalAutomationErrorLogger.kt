/*
 * Error callback for creating a cloud-local automation: it logs the endpoint type and error
 * message to the cloud log file and debug log, then passes the error to WacUserManager's
 * refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

class CreateCloudLocalAutomationErrorLogger(private val endpointType: String) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val message = "createCloudLocalAutomation, endpointType=$endpointType, response error json=${error.message}"
        LogToCloudUtils.saveLogToFile(message)
        LogUtil.d("BaseDataSource", message)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
