/*
 * Handles a failed location detail request: the message is debug-logged and saved to the cloud log
 * file, then the error goes to refreshAWSProviderWhenCloudError on WacUserManager.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object LocationDetailErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val msg = "getLocationDetail, response error json=${error.message}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
