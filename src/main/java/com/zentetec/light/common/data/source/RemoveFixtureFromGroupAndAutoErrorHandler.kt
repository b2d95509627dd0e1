/*
 * Handles a failed removal of a fixture from its group and automation by logging the message to
 * the debug log and the log file. It then passes the throwable to
 * WacUserManager.refreshAWSProviderWhenCloudError.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

object RemoveFixtureFromGroupAndAutoErrorHandler : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        LogUtil.d("BaseDataSource", "removeFixtureFromGroupAndAuto: error =" + throwable.message)
        LogToCloudUtils.saveLogToFile("removeFixtureFromGroupAndAuto: error =" + throwable.message)
        WacUserManager.getInstance().refreshAWSProviderWhenCloudError(throwable)
    }
}
