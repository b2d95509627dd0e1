/*
 * Marks the merged local shadow localControl=true, saves it as the reported shadow, then parses it
 * into a FanDeviceObject.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

internal class ShadowLocalResponseMapper(
    private val gson: Gson
) : Function1<JSONObject, FanDeviceObject> {
    override fun invoke(response: JSONObject): FanDeviceObject {
        LogUtil.d("BaseDataSource", "getShadowLocal: zip response json=$response")
        // This is set before saving and parsing, so the stored copy and the returned object both
        // show local control on.
        response.put("localControl", true)
        MFDbUtils.saveShadowReported(response)
        return gson.fromJson(response.toString(), FanDeviceObject::class.java)
    }
}
