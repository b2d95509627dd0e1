/*
 * Success consumer for a location update that logs the raw JSON. The debug line includes the
 * endpoint type given at construction, while the cloud log line leaves it out.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.functions.Consumer

internal class UpdateLocationResponseLogger(
    private val endpointType: String
) : Consumer<JsonObject> {

    override fun accept(it: JsonObject?) {
        LogUtil.d("BaseDataSource", "updateLocation, endpointType=$endpointType, response json=$it")
        val log = "updateLocation, response json=$it"
        // A null response is written as the text "null".
        LogToCloudUtils.saveLogToFile(log)
    }
}
