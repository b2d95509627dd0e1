/*
 * Logs the create-automation reply and maps it with Gson to AutoCreateResponse, the type whose
 * result and addr CreateAutomationSaver reads.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.utils.LogUtil

object CreateAutomationResponseParser : (JsonObject) -> AutoCreateResponse {

    override fun invoke(jsonObject: JsonObject): AutoCreateResponse {
        LogUtil.d("BaseDataSource", "createAutomation: response json=$jsonObject")
        return Gson().fromJson<AutoCreateResponse>(jsonObject.toString(), AutoCreateResponse::class.java)
    }
}
