/*
 * Checks a local status JSON against the current brain device. It first tags the JSON with an ip,
 * then saves the data when staMac matches, turning local control on in forced-local mode. A null
 * JSON or a missing staMac disables local control and throws. A different staMac does the same,
 * except on the AP address, where local control is turned on instead.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogUtil

internal class StrutLocalStatusResponseAction(
    private val forceLocal: Boolean,
    private val ip: String?,
) : Function1<JsonObject?, Unit> {
    override fun invoke(json: JsonObject?) {
        LogUtil.d("checkStrutLocalStatus: response json=${json}")
        // The passed ip is used only in forced-local mode; otherwise the current device's stored
        // ip is used, if it has one.
        if (forceLocal && !ip.isNullOrEmpty()) {
            json?.addProperty("ip", ip)
        } else if (!BrainManager.deviceObject?.ip.isNullOrEmpty()) {
            BrainManager.deviceObject?.let {
                json?.addProperty("ip", it.ip)
            }
        }
        if (json == null || !json.has("staMac")) {
            BrainManager.setLocalControl(false)
            throw Throwable("checkStrutLocalStatus data do not have mac.")
        }
        if (json.get("staMac").asString == BrainManager.deviceObject?.staMac) {
            if (forceLocal) {
                BrainManager.setLocalControl(true)
            }
            // On the AP address the data is saved through DeviceObjectUtils instead of DbUtils.
            if (ip != ApiFactory.AP_IP) {
                DbUtils.saveDeviceInfo(json)
            } else {
                DeviceObjectUtils.saveDeviceInfoByJson(json)
            }
        } else {
            if (ip != ApiFactory.AP_IP) {
                BrainManager.setLocalControl(false)
                throw Throwable("checkStrutLocalStatus data was not belong to the current mac.")
            } else {
                BrainManager.setLocalControl(true)
            }
        }
    }
}
