package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs a failed cloud local group creation and lets the user manager refresh the cloud provider.
 */
internal class CreateCloudLocalGroupErrorHandler(
    private val endpointType: String,
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val msg =
            "createCloudLocalGroup, endpointType=$endpointType, response error json=${throwable.message}"
        // The message is written to file before the debug log.
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", msg)
        // This runs after both log writes, so the failure is recorded even if refreshing throws.
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(throwable)
    }
}
