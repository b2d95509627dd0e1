/*
 * Logs the OTA-needed check response, then turns the JSON tree into a string and has a new Gson
 * instance parse it into CheckOTANeededResponse.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.utils.LogUtil

internal object CheckOtaNeededResponseParser : (JsonObject) -> CheckOTANeededResponse {
    override fun invoke(jsonObject: JsonObject): CheckOTANeededResponse {
        LogUtil.d("BaseDataSource", "checkOTANeeded: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), CheckOTANeededResponse::class.java)
    }
}
