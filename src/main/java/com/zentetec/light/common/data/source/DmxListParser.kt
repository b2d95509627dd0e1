/*
 * Converts a DMX list reply from a JSON tree into a typed response, logging the raw JSON before
 * mapping it.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses `getDmxList` JSON into [DmxAddressesResponse] and logs the raw JSON.
 */
internal object DmxListParser : Function1<JsonObject, DmxAddressesResponse> {
    override fun invoke(jsonObject: JsonObject): DmxAddressesResponse {
        LogUtil.d("BaseDataSource", "getDmxList: response json=$jsonObject")
        // The tree is serialized back to text and mapped by a new Gson instance on each call.
        return Gson().fromJson(jsonObject.toString(), DmxAddressesResponse::class.java)
    }
}
