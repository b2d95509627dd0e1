/*
 * Handles a failed wall button configuration by writing the error message both to the debug log
 * and to the LogToCloudUtils log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class ConfigureWallButtonErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val log = "configureWallButton: response error=${error.message}"
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
