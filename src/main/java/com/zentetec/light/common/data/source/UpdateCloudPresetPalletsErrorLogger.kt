/*
 * An error callback for the preset pallet cloud update. It builds one message from the endpoint
 * type and the throwable's message, then writes it to the debug log and the log file.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudPresetPalletsErrorLogger(private val endpointType: String) :
    (Throwable) -> Unit {
    override fun invoke(errMsg: Throwable) {
        // A throwable with no message shows as null in the text.
        val log = "updateCloudPresetPallets endpointType=${endpointType}, response error=${errMsg.message}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
