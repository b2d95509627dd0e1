package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

import org.json.JSONObject

/**
 * Cloud-shadow handler: extracts the reported state for [clientId], saves it unless the stored
 * [dbShadow] is under local control, and decodes it into [FanDeviceObject].
 */
private class FanShadowCloudParser(
    private val clientId: String,
    private val dbShadow: FanDeviceObject?
) : Function1<String, FanDeviceObject?> {
    override fun invoke(result: String): FanDeviceObject? {
        val reported: JSONObject = MFDbUtils.getReportedJsonFromShadow(clientId, JSONObject(result))
        val gson = Gson().fromJson(reported.toString(), FanDeviceObject::class.java)
        // While the stored device is under local control, the cloud state is not saved, so it
        // cannot overwrite the locally reported state. The decoded object is returned either way.
        if (!(dbShadow != null && dbShadow.localControl)) {
            MFDbUtils.saveShadowReported(reported)
        }
        LogUtil.d("BaseDataSource", "getShadowCloud: response json=$reported")
        return gson
    }
}
