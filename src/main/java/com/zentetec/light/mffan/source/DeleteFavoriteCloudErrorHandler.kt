/*
 * Handles a failed delete-favorite cloud call. It logs the error with the endpoint type to the
 * debug log and the cloud log file, then passes the error to WacUserManager to refresh the AWS
 * provider.
 */
package com.zentetec.light.mffan.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class DeleteFavoriteCloudErrorHandler(
    private val endpointType: String?
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        // A null endpointType shows up as "null" in the text.
        val message =
            "deleteFavorite, endpointType=$endpointType, response error json=${error.message}"

        LogToCloudUtils.saveLogToFile(message)
        LogUtil.d("BaseDataSource", message)

        WacUserManager.getInstance()
            .refreshAWSProviderWhenCloudError(error)
    }
}
