/*
 * Handles a failed preset pallets request. It writes the endpoint type and error message to the
 * debug log and the log file, then asks WacUserManager to refresh its AWS provider for that error.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudPresetPalletsErrorAction(val endpointType: String) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        val msg = "getPresetPallets, endpointType=${endpointType}, response error =${it.message}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
