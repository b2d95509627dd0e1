/*
 * Handles a searchLocation failure by writing the throwable's message only to the cloud log file,
 * with no debug line, then passing the throwable to refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

internal object SearchLocationErrorHandler : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        val log = "searchLocation, response error=${e.message}"
        LogToCloudUtils.saveLogToFile(log)

        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(e)
    }
}
