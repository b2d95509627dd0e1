/*
 * Handles a brain info response for a given device object and stores it through DbUtils. It adds
 * the caller's ip and throws when staMac is missing. It marks localControl true when the
 * response's staMac equals the object's staMac.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.realmObject.DeviceObject
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

internal class BrainLocalInfoResponseAction(val ip: String?, val obj: DeviceObject) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        LogUtil.d("BaseDataSource", "getBrainInfo: response json=$it")
        if (!ip.isNullOrEmpty()) {
            it.addProperty("ip", ip)
        }
        if (it == null || !it.has("staMac")) {
            throw Throwable("GetBrainInfo data do not have mac.")
        } else if (it.get("staMac").asString ==  obj.staMac) {
            it.addProperty("localControl", true)
        }
        // The locationId is captured before saving and added back afterwards, so the JsonObject
        // still carries it once saveDeviceInfo returns. When the response had no locationId,
        // nothing is added back.
        var locationId: String = ""
        if (it.has("locationId")) {
            locationId = it.get("locationId").asString
        }
        DbUtils.saveDeviceInfo(it)
        if (locationId.isNotEmpty()) {
            it.addProperty("locationId", locationId)
        }
    }
}
