/*
 * Checks a brain info response against the current device, sets local control, and chooses where
 * the data is stored. The ip field comes from the caller when forcing local, and otherwise from
 * the current device object. A missing staMac throws. A staMac belonging to another device also
 * throws, except on the AP address. A matching staMac is saved through DeviceObjectUtils on the AP
 * address and through DbUtils on any other address.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.JsonObject
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.DeviceObjectUtils

internal class BrainInfoResponseAction(val forceLocal: Boolean, val ip: String?) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        Log.d("BaseDataSource", "getBrainInfo: response json=$it")
        if (forceLocal && !ip.isNullOrEmpty()) {
            it.addProperty("ip", ip)
        } else if (!BrainManager.getDeviceObject()?.ip.isNullOrEmpty()) {
            BrainManager.getDeviceObject()?.let { device ->
                it.addProperty("ip", device.ip)
            }
        }
        // Local control is turned off before a throw only when forcing local; otherwise it is left
        // as it was.
        if (it == null || !it.has("staMac")) {
            if (forceLocal) {
                BrainManager.setLocalControl(false)
            }
            throw Throwable("GetBrainInfo data do not have mac.")
        } else if (it.get("staMac").asString != BrainManager.getDeviceObject()?.staMac) {
            if (ip.equals(ApiFactory.AP_IP) == false) {
                if (forceLocal) {
                    BrainManager.setLocalControl(false)
                }
                throw Throwable("GetBrainInfo data was not belong to the current mac.")
            }
            // On the AP address a foreign staMac is accepted: local control is turned on, but
            // nothing is saved.
            BrainManager.setLocalControl(true)
        } else {
            if (forceLocal) {
                BrainManager.setLocalControl(true)
            }

            if (ip != ApiFactory.AP_IP) {
                DbUtils.saveDeviceInfo(it)
            } else {
                DeviceObjectUtils.saveDeviceInfoByJson(it)
            }
        }
    }
}
