package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Only logs, to debug output and file; no state changes and nothing is rethrown.
 */
internal class StrutDataRepositoryConfigureWallButton2 : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        val log = "configureWallButton: response error=${p1.message}"
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
