/*
 * Writes the checkIpAddress response body to the debug log only, not the cloud file; a null body
 * logs as null.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs checkIpAddress response JSON (ConfigNetDataRepository.checkIpAddress).
 */
object CheckIpAddressLogger : (JsonObject?) -> Unit {
    override fun invoke(jsonObject: JsonObject?) {
        LogUtil.d("BaseDataSource", "checkIpAddress: response json=$jsonObject")
    }
}
