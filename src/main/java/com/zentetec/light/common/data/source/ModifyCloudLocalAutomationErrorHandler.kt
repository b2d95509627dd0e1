/*
 * Handles a failed cloud request for a local automation by writing the error message, tagged with
 * the endpoint type, to the log file and the debug log, then passing the throwable to the user
 * manager.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Error callback for [StrutDataRepository.modifyCloudLocalAutomation].
 */
internal class ModifyCloudLocalAutomationErrorHandler(
    private val endpointType: String
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        var message =
            "modifyCloudLocalAutomation, endpointType=$endpointType, response error json=${it.message}"
        LogToCloudUtils.saveLogToFile(message)
        LogUtil.d(
            "BaseDataSource", message
        )
        // The throwable itself is handed on, not just its message.
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)

    }
}
