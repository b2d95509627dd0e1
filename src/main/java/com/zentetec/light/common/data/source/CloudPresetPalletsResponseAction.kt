/*
 * Logs a preset pallets response. When the response holds a non-null presets field, it parses the
 * response with Gson into PresetsInfoResponse and saves the presets under that response's
 * locationId.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.PresetsInfoResponse
import com.zentetec.light.common.utils.LocationUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudPresetPalletsResponseAction(val endpointType: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val msg = "getPresetPallets, endpointType=${endpointType}, response json=$it"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        // A missing presets field, or one set to JSON null, skips parsing and leaves stored
        // presets as they were.
        if (it.has("presets") 
            && !it.get("presets").isJsonNull) {
            val presetsInfoResponse =
                Gson().fromJson(it, PresetsInfoResponse::class.java)
            // A null or empty locationId also skips saving, so presets are never stored without a
            // location key.
            presetsInfoResponse.locationId?.let { id ->
                if (id.isNotEmpty()) {
                    LocationUtils.saveCloudPresetInfos(id, presetsInfoResponse)
                }
            }
        }
    }
}
