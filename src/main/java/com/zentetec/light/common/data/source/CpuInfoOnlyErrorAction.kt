/*
 * Writes the error message and target ip of a failed CPU-info-only request to the log file and the
 * debug log.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CpuInfoOnlyErrorAction(val ip: String) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        val msg = "getCPUInfoOnly: response error=${it.message}, ip = $ip"
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", msg)
    }
}
