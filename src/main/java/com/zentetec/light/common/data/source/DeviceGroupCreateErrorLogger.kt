package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the error of the device group create call.
 */
internal object DeviceGroupCreateErrorLogger : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        // Only the error message is logged. A null message appears as "null" in the text.
        val msg = "createDeviceGroup: response json=${err.message}"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
    }
}
