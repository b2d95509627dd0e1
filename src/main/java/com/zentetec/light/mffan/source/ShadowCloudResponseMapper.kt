/*
 * Parses the raw cloud shadow text and builds a FanDeviceObject from the JSON that MFDbUtils
 * extracts for this client id. That JSON is also saved unless the stored fan is under local
 * control.
 */
package com.zentetec.light.mffan.source

import com.google.gson.Gson
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import org.json.JSONObject

internal class ShadowCloudResponseMapper(
    private val clientId: String,
    private val dbShadow: FanDeviceObject?
) : (String) -> FanDeviceObject {

    override fun invoke(result: String): FanDeviceObject {
        // Malformed result text makes the JSONObject constructor throw JSONException.
        val shadowJson = MFDbUtils.getReportedJsonFromShadow(clientId, JSONObject(result))

        val fanDeviceObject = Gson().fromJson(
            shadowJson.toString(),
            FanDeviceObject::class.java
        )

        // With no stored device, the reported state is always saved.
        val preservingFanObject =
            dbShadow != null && dbShadow.localControl

        // a fan under local control keeps its stored state
        if (!preservingFanObject) {
            MFDbUtils.saveShadowReported(shadowJson)
        }

        LogUtil.d("BaseDataSource", "getShadowCloud: response json=$shadowJson")

        // The parsed object is returned even when it was not saved.
        return fanDeviceObject
    }
}
