/*
 * Rx error consumer for the debug-log upload that records the failure before passing it on.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import io.reactivex.functions.Consumer

internal object DebugLogUploadAndroidLogErrorHandler : Consumer<Throwable> {

    /**
     * Logged through android.util.Log, then handed to refreshAWSProviderWhenCloudError.
     */
    override fun accept(it: Throwable) {
        // If the message is null, the string concatenation writes "null" rather than throwing.
        val log = "uploadFileToCloud Response error=" + it.message
        LogToCloudUtils.saveLogToFile(log)
        Log.d("BaseDataSource", log)

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
