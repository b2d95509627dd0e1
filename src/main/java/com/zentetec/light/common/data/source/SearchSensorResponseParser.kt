/*
 * Parses a searchSensor JSON response into a SensorSearchResponse: it logs the raw JSON, turns the
 * object back into text, and lets Gson map that text onto the bean.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.SensorSearchResponse
import com.zentetec.light.common.utils.LogUtil

internal object SearchSensorResponseParser : Function1<JsonObject, SensorSearchResponse> {
    override fun invoke(jsonObject: JsonObject): SensorSearchResponse {
        LogUtil.d("BaseDataSource", "searchSensor: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), SensorSearchResponse::class.java)
    }
}
