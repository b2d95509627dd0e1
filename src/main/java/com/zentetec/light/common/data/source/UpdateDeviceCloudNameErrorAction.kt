/*
 * An error callback for the device cloud rename. It writes the endpoint type and error message to
 * the log file and debug log, then hands the throwable to the user manager's cloud-error refresh.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateDeviceCloudNameErrorAction(private val endpointType: String) :
    (Throwable) -> Unit {
    override fun invoke(errMsg: Throwable) {
        val log =
            "updateDeviceCloudName, endpointType=${endpointType}, response error json=${errMsg.message}"

        LogToCloudUtils.saveLogToFile(log)
        LogUtil.d("BaseDataSource", log)
        // This is the same refresh call used by the schedules and favorite error actions.
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(errMsg)
    }
}
