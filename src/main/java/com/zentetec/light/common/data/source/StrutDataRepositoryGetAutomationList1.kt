package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses the reply into AutoAddressesResponse. The result is checked by the next step.
 */
object StrutDataRepositoryGetAutomationList1 : Function1<JsonObject, AutoAddressesResponse> {
    override fun invoke(p1: JsonObject): AutoAddressesResponse {
        LogUtil.d("BaseDataSource", "getAutomationList: response json=$p1")
        val response = Gson().fromJson(p1.toString(), AutoAddressesResponse::class.java)
        return response
    }
}
