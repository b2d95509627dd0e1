/*
 * Records a failed debug-log upload: the error message goes to the cloud log file and the debug
 * log, and then the throwable is passed to the user manager.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

internal object DebugLogUploadErrorHandler : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        val log = "uploadFileToCloud Response error=" + it.message
        LogToCloudUtils.saveLogToFile(log)
        LogUtil.d("BaseDataSource", log)

        // This runs after both log writes, so the failure is already recorded if the refresh call
        // throws.
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
