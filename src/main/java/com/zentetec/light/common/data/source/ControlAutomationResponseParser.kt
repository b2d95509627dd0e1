/*
 * Logs an automation control response and turns it into an AutoControlResponse by writing the
 * JsonObject back to text and letting Gson map its fields; nothing is saved here.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.utils.LogUtil

object ControlAutomationResponseParser : (JsonObject) -> AutoControlResponse {

    override fun invoke(jsonObject: JsonObject): AutoControlResponse {
        LogUtil.d("BaseDataSource", "controlAutomation: response json=$jsonObject")
        return Gson().fromJson<AutoControlResponse>(jsonObject.toString(), AutoControlResponse::class.java)
    }
}
