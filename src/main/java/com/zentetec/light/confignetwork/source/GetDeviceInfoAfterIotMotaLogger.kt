/*
 * Writes the getDeviceInfoAfterIOTMOTA response body to the debug log and returns nothing; a null
 * body is accepted and logs as null.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs getDeviceInfoAfterIOTMOTA response JSON (ConfigNetDataRepository.getDeviceInfoAfterIOTMOTA).
 */
object GetDeviceInfoAfterIotMotaLogger : (JsonObject?) -> Unit {
    override fun invoke(jsonObject: JsonObject?) {
        LogUtil.d("BaseDataSource", "getDeviceInfoAfterIOTMOTA: response json=$jsonObject")
    }
}
