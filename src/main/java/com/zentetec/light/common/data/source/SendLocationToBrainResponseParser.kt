/*
 * Parses a sendLocationToBrain response into a BaseResponse: it logs the JSON through the
 * one-argument LogUtil.d, then has Gson read the JsonObject tree directly, with no round trip
 * through text.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogUtil

internal object SendLocationToBrainResponseParser : Function1<JsonObject, BaseResponse> {
    override fun invoke(it: JsonObject): BaseResponse {
        LogUtil.d("sendLocationToBrain: response json=$it")
        return Gson().fromJson(it, BaseResponse::class.java)
    }
}
