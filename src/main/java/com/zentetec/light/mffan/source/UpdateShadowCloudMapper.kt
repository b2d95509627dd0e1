/*
 * Turns a device shadow reply string for clientId into a FanDeviceObject, saving the reported
 * state locally before converting that same JSON with Gson.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

class UpdateShadowCloudMapper(val clientId:String): (String)->FanDeviceObject{
    override fun invoke(result: String): FanDeviceObject {
        LogUtil.d("BaseDataSource", "updateShadowCloud: response json=${result}")
        // Text that is not a JSON object throws JSONException here, so nothing is saved.
        val state = JSONObject(result)
        val stateTmp = MFDbUtils.getReportedJsonFromShadow(clientId, state)
        MFDbUtils.saveShadowReported(stateTmp)
        val shadowObject = Gson().fromJson(stateTmp.toString(), FanDeviceObject::class.java)
        return shadowObject
    }
}
