/*
 * Handles a searchLocation failure from manual entry: it writes the throwable's message to the
 * debug log and the cloud log file, then passes the same throwable to WacUserManager's
 * refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object SearchLocationByManualEntryErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        LogUtil.d("BaseDataSource", "searchLocation: error =${throwable.message}")
        LogToCloudUtils.saveLogToFile("searchLocation: error =${throwable.message}")
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(throwable)
    }
}
