/*
 * Check run during the post-factory-reset device search: it logs, both locally and to the cloud
 * log file, whether the user's locations still list this client id, and throws if they do.
 */
package com.zentetec.light.mffan.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocationUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class FactoryResetSearchChecker(
    private val clientId: String
) : Function1<JsonObject, Unit> {
    override fun invoke(response: JsonObject) {
        // A response without a "locations" key counts as not in the cloud, so the check passes.
        val checkDeviceInCloud = if (response.has("locations")) {
            LocationUtils.checkOneFanByAllLocation(clientId, response)
        } else {
            false
        }
        val info = "startFactoryResetSearchDevices checkDeviceInCloud getUserAllDevices," +
            "$clientId isInCloud = $checkDeviceInCloud, response json=$response"
        LogUtil.d("BaseDataSource", info)
        LogToCloudUtils.saveLogToFile(info)
        // Throwing reports the failure to whoever invokes this check.
        if (checkDeviceInCloud) {
            throw Throwable("Cloud Contain the clientId")
        }
    }
}
