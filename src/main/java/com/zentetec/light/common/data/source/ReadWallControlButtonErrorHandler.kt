/*
 * Handles a failed wall control button read by writing the throwable's message to the debug log
 * and, through LogToCloudUtils, to the log file. It does not rethrow.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

object ReadWallControlButtonErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogUtil.d("BaseDataSource", "readWallControlButton: response error =" + throwable.message)
        val resp = "readWallControlButton: response error =" + throwable.message
        LogToCloudUtils.saveLogToFile(resp)
    }
}
