/*
 * Logs the OTA-running check response at debug level, then turns the JSON into a string and has a
 * new Gson instance on each call parse it into CheckIsOTARunningResponse.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.utils.LogUtil

internal object CheckOtaRunningResponseParser : (JsonObject) -> CheckIsOTARunningResponse {
    override fun invoke(jsonObject: JsonObject): CheckIsOTARunningResponse {
        LogUtil.d("BaseDataSource", "checkOTAIsRunning: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), CheckIsOTARunningResponse::class.java)
    }
}
