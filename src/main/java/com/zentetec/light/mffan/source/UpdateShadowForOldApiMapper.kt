/*
 * Follows the same steps as UpdateShadowCloudMapper under a different log label: parses the shadow
 * reply, saves the reported state for clientId locally, and returns it converted to a
 * FanDeviceObject.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

class UpdateShadowForOldApiMapper(val clientId:String): (String)->FanDeviceObject{
    override fun invoke(result: String): FanDeviceObject {
        LogUtil.d("BaseDataSource", "updateShadowForOldApi: response json=${result}")
        val state = JSONObject(result)
        val stateTmp = MFDbUtils.getReportedJsonFromShadow(clientId, state)
        // The save runs before the conversion, so if Gson fails the reported state is already
        // stored.
        MFDbUtils.saveShadowReported(stateTmp)
        val shadowObject = Gson().fromJson(stateTmp.toString(), FanDeviceObject::class.java)
        return shadowObject
    }
}
