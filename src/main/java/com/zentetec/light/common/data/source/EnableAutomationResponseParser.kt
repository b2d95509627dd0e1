/*
 * Parses the enable-automation reply into an AutoModifyResponse with Gson after logging the raw
 * JSON; result is not checked here, as EnableAutomationSaver does that.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.utils.LogUtil

object EnableAutomationResponseParser : Function1<JsonObject, AutoModifyResponse> {
    override fun invoke(json: JsonObject): AutoModifyResponse {
        LogUtil.d("BaseDataSource", "enableAutomation: response json=$json")
        return Gson().fromJson(json.toString(), AutoModifyResponse::class.java)
    }
}
