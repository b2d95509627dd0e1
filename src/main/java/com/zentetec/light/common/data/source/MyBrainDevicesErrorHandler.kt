/*
 * Handles a failed getMyBrainDevices request by logging its message through android.util.Log and
 * the cloud log file, then passing the error to refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

internal object MyBrainDevicesErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val msg = "getMyBrainDevices: response error =${error.message}"
        Log.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
