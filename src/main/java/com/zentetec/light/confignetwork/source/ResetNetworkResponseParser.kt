/*
 * Logs the raw resetNetwork reply at debug level only and turns it into a BaseResponse.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogUtil

internal object ResetNetworkResponseParser : (JsonObject) -> BaseResponse {

    override fun invoke(jsonObject: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "resetNetwork: response json=$jsonObject")
        // A new Gson instance is built on every call, so the object holds no state between calls.
        return Gson().fromJson(jsonObject, BaseResponse::class.java)
    }
}
