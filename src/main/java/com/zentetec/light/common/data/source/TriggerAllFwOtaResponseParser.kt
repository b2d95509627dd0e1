/*
 * Parses a triggerALLFwOTA JSON response into a TriggerALLOTAResponse: it logs the raw JSON, turns
 * the object back into text, and lets Gson fill the bean from that text.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.utils.LogUtil

internal object TriggerAllFwOtaResponseParser : Function1<JsonObject, TriggerALLOTAResponse> {
    override fun invoke(jsonObject: JsonObject): TriggerALLOTAResponse {
        LogUtil.d("BaseDataSource", "triggerALLFwOTA: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), TriggerALLOTAResponse::class.java)
    }
}
