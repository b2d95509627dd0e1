/*
 * Handles a CPU-info-only response. When forcing local with a non-empty ip, it adds that ip to the
 * JSON. It stores the device info only if the response's staMac equals the current mac read from
 * local data.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.JsonObject
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LocalDataDbUtils

internal class CpuInfoOnlyResponseAction(val forceLocal: Boolean, val ip: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        Log.d("BaseDataSource", "getCPUInfoOnly: response json=$it")
        if (forceLocal && ip.isNotEmpty()) {
            it.addProperty("ip", ip)
        }
        // A missing staMac, or one that differs from the current mac, leaves stored device info
        // unchanged.
        if (it != null && it.has("staMac") && it.get("staMac").asString == LocalDataDbUtils.readCurrentMac()) {
            // The AP address sends storage to DeviceObjectUtils; every other ip goes through
            // DbUtils.
            if (ip != ApiFactory.AP_IP) {
                DbUtils.saveDeviceInfo(it)
            } else {
                DeviceObjectUtils.saveDeviceInfoByJson(it)
            }
        }
    }
}
