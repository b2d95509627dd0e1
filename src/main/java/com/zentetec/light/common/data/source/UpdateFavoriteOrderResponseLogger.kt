/*
 * A response callback for a favorite reorder. It only writes the endpoint type and raw JSON to the
 * debug log and the log file, and changes no local data.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateFavoriteOrderResponseLogger (private val endpointType: String) :
    (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "updateFavoriteOrder, endpointType=${endpointType}, response json=${response}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)

    }
}
