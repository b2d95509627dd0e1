/*
 * Turns an OTA status reply into AllOTAStatusResponse for the caller's stream. It holds no state,
 * so this one object serves every request.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses the reply into AllOTAStatusResponse without checking its result.
 */
object AllOtaStatusResponseParser : Function1<JsonObject, AllOTAStatusResponse> {
    override fun invoke(json: JsonObject): AllOTAStatusResponse {
        LogUtil.d("BaseDataSource", "getAllOTAStatus: response json=$json")
        // A new Gson parses the reply's text form; fields missing from the reply stay unset.
        return Gson().fromJson<AllOTAStatusResponse>(
            json.toString(),
            AllOTAStatusResponse::class.java
        )
    }
}
