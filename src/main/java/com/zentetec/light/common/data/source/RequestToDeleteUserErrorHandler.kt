/*
 * Handles a failed user deletion by writing the message to the log file and Android's debug log.
 * It then passes the throwable to WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils

object RequestToDeleteUserErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        val resp = "requestToDeleteUser, response error json=" + throwable.message
        LogToCloudUtils.saveLogToFile(resp)
        Log.d("BaseDataSource", resp)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(throwable)
    }
}
