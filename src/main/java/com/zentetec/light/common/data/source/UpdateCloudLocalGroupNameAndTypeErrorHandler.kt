/*
 * Handles a failure when updating a cloud local group's name and type: a message tagged with the
 * endpointType from the constructor goes to the cloud log file and then the debug log, and the
 * throwable is then passed to refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudLocalGroupNameAndTypeErrorHandler(
    private val endpointType: String
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        val logStr = "updateCloudLocalGroupNameAndyType, endpointType=$endpointType, response error json=${error.message}"

        LogToCloudUtils.saveLogToFile(logStr)
        LogUtil.d("BaseDataSource", logStr)

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
