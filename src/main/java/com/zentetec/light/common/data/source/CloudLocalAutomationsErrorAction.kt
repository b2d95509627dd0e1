/*
 * Handles a failed cloud local automations request. It logs the endpoint type and error message to
 * the log file and the debug log, then passes the error to WacUserManager to refresh its AWS
 * provider.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudLocalAutomationsErrorAction(val endpointType: String) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        val msg = "getCloudLocalAutomations, endpointType=$endpointType, response error json=${it.message}"
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
