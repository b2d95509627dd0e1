/*
 * An error callback for the cloud schedules update. It writes the endpoint type and error message
 * to the log file and debug log, then passes the throwable to the user manager's cloud-error
 * refresh.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudSchedulesErrorAction(private val endpointType: String) :
    (Throwable) -> Unit {
    override fun invoke(errMsg: Throwable) {
        val log =
            "updateCloudSchedules, endpointType=${endpointType}, response error json=${errMsg.message}"

        LogToCloudUtils.saveLogToFile(log)
        LogUtil.d("BaseDataSource", log)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(errMsg)
    }
}
