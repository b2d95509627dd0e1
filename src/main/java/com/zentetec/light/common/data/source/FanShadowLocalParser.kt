package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils

import org.json.JSONObject

/**
 * Local shadow handler: marks the merged local reply as locally controlled, saves it and decodes
 * it into [FanDeviceObject].
 */
private class FanShadowLocalParser(private val gson: Gson) : Function1<JSONObject, FanDeviceObject?> {
    override fun invoke(it: JSONObject): FanDeviceObject? {
        LogUtil.d("BaseDataSource", "getShadowLocal: zip response json=$it")
        // The flag is set before saving so the stored row records local control, which makes the
        // cloud handler skip overwriting it.
        it.put("localControl", true)
        MFDbUtils.saveShadowReported(it)
        return gson.fromJson(it.toString(), FanDeviceObject::class.java)
    }
}
