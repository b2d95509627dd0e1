/*
 * A response callback for the preset pallet cloud update. It only logs the endpoint type and the
 * raw JSON to the debug log and the log file.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudPresetPalletsResponseLogger(private val endpointType: String) :
    (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        // A null response is still logged, printed as null.
        val log = "updateCloudPresetPallets endpointType=${endpointType}, response json=${response}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
    }
}
