/*
 * Handles a fan group creation failure by writing the error message to the debug log and the log
 * file. It does no cleanup of its own.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

object RequestToCreateFanGroupErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val resp = "requestToCreateFanGroup response error=" + throwable.message
        LogUtil.d("BaseDataSource", resp)
        LogToCloudUtils.saveLogToFile(resp)
    }
}
