package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the error and refreshes the cloud provider when creating a unified favorite fails.
 */
internal class UnifiedFavoriteErrorHandler(
    private val endpointType: String,
) : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        val msg =
            "createUnifiedFavorite, endpointType=$endpointType, response error =${err.message}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // This runs after both log writes, so the failure is recorded even if the refresh throws.
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(err)
    }
}
