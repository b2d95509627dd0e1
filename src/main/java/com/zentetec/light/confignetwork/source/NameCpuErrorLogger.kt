/*
 * Records a nameCpu failure's message in both the debug log and the cloud log file; the throwable
 * is neither rethrown nor inspected further.
 */
package com.zentetec.light.confignetwork.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs nameCpu error (ConfigNetDataRepository.nameCpu).
 */
object NameCpuErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val logMsg = "nameCpu: response error=${e.message}"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
    }
}
