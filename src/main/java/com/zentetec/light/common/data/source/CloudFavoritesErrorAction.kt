/*
 * Handles a failed cloud favorites request. It writes the endpoint type and error message to the
 * log file and the debug log, then hands the error to WacUserManager to refresh its AWS provider.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudFavoritesErrorAction(val endpointType: String) : Function1<Throwable, Unit> {
    override fun invoke(it: Throwable) {
        val msg = "getCloudFavorites, endpointType=$endpointType, response error json=${it.message}"
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", msg)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
