package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the error of the device automation create call.
 */
internal object AutoCreateErrorLogger : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        // Only the message is logged, not the stack trace. A null message prints as "null".
        val msg = "createDMXLocalAutomation: response json=${err.message}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
    }
}
