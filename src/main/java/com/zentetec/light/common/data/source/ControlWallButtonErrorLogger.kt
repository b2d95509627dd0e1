/*
 * Error callback for wall button control that sends the error message to both the debug log and
 * the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

object ControlWallButtonErrorLogger : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        val message = "controlWallButton: response error=${error.message}"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)
    }
}
