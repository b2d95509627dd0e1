/*
 * Turns a configure-fixture-preset reply from JSON into a FixtureConfigureResponse, logging the
 * raw JSON under the BaseDataSource tag first.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.utils.LogUtil

internal class ConfigureFixturePresetResponseParser : Function1<JsonObject, FixtureConfigureResponse> {
    override fun invoke(json: JsonObject): FixtureConfigureResponse {
        LogUtil.d("BaseDataSource", "configureFixturePreset: response json=$json")
        // Gson reads the JSON text back, so fields map by FixtureConfigureResponse's names.
        return Gson().fromJson(json.toString(), FixtureConfigureResponse::class.java)
    }
}
