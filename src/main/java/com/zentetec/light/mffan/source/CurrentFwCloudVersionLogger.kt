/*
 * Records the cloud's latest-firmware response twice: once in the debug log and once in the file
 * written by LogToCloudUtils.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.data.fanBean.MFGetLatestFWResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal object CurrentFwCloudVersionLogger : (MFGetLatestFWResponse) -> Unit {

    override fun invoke(response: MFGetLatestFWResponse) {
        // A new Gson is built on each call, and the same JSON text feeds both log lines.
        val json = Gson().toJson(response)

        val logText =
            "windermierGetLatestFirmware2 getCurrentFwCloudVersion result from cloud:$json"

        LogUtil.d("BaseDataSource", "getCurrentFwCloudVersion: response json=$json")
        LogToCloudUtils.saveLogToFile(logText)
    }
}
