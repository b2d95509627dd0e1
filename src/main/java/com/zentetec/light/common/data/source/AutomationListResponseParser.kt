/*
 * Turns an automation-list response into an AutoAddressesResponse by serializing the JsonObject
 * back to a string and parsing it with Gson, after logging the raw JSON.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.utils.LogUtil

object AutomationListResponseParser : Function1<JsonObject, AutoAddressesResponse> {
    override fun invoke(json: JsonObject): AutoAddressesResponse {
        LogUtil.d("BaseDataSource", "getAutomationList: response json=$json")
        val response = Gson().fromJson(json.toString(), AutoAddressesResponse::class.java)
        return response
    }
}
