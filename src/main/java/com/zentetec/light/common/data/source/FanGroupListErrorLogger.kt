package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the fan group list error message via [LogUtil] and [LogToCloudUtils.saveLogToFile].
 */
private object FanGroupListErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // Only the message is logged; a throwable without a message logs as "null".
        val resume = "mf getFanGroupList: response error=  ${e.message}"
        LogUtil.d("BaseDataSource", resume)
        LogToCloudUtils.saveLogToFile(resume)
    }
}
