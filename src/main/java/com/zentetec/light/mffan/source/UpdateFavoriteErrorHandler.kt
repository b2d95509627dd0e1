package com.zentetec.light.mffan.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs a failed updateFavorite call and hands the error to the AWS provider
 * refresh in [WacUserManager].
 */
internal class UpdateFavoriteErrorHandler(
    private val endpointType: String?
) : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        // Saved to file before the refresh, so the failure is kept even if the refresh throws.
        val info = "updateFavorite, endpointType = $endpointType, response error json=${error.message}"
        LogToCloudUtils.saveLogToFile(info)
        LogUtil.d("BaseDataSource", info)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(error)
    }
}
