/*
 * Error consumer for a location update: it writes the message to the cloud log file, then passes
 * the throwable to the user manager's AWS provider refresh.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import io.reactivex.functions.Consumer

internal object UpdateLocationErrorHandler : Consumer<Throwable> {

    override fun accept(it: Throwable) {
        val log = "updateLocation, response error json=" + it.message
        LogToCloudUtils.saveLogToFile(log)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(it)
    }
}
