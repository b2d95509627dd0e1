/*
 * Handles a failed cloud local group request. It records the endpoint type and error message in
 * the log file and the debug log, then lets WacUserManager refresh its AWS provider with the
 * error.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudLocalGroupErrorAction(val endpointType: String) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        val msg = "getCloudLocalGroup, endpointType=$endpointType, response error json=${it.message}"
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
