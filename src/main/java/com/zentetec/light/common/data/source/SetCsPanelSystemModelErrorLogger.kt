/*
 * Logs a setCSPanelSystemModel failure: the throwable's message, or null when it has none, goes
 * into one string for the debug log and the cloud log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object SetCsPanelSystemModelErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val logErrorStr = "setCSPanelSystemModel: response error json=${error.message}"

        LogUtil.d("BaseDataSource", logErrorStr)
        LogToCloudUtils.saveLogToFile(logErrorStr)
    }
}
