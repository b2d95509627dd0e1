/*
 * Turns a searchFixture JSON response into a FixtureSearchResponse: it writes the raw JSON to the
 * debug log, turns the object back into text, and lets Gson fill the bean's fields from that text.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureSearchResponse
import com.zentetec.light.common.utils.LogUtil

internal object SearchFixtureResponseParser : Function1<JsonObject, FixtureSearchResponse> {
    override fun invoke(jsonObject: JsonObject): FixtureSearchResponse {
        LogUtil.d("BaseDataSource", "searchFixture: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), FixtureSearchResponse::class.java).also {
            if ("0" == it.result) {
            }
        }
    }
}
