/*
 * Parses a fixture-configure reply into FixtureConfigureResponse and stores it locally on success,
 * used as a mapping step with the fixture address fixed when the mapper is built.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Fixture configuration is saved under address only when result is "0"; any other result is
 * returned unsaved.
 */
internal class ConfigureFixtureResponseMapper(
    private val address: Int,
) : Function1<JsonObject, FixtureConfigureResponse> {
    override fun invoke(json: JsonObject): FixtureConfigureResponse {
        LogUtil.d("BaseDataSource", "configureFixture: response json=$json")
        // The JsonObject is turned back into text and parsed by a new Gson, so reply keys must
        // match FixtureConfigureResponse's fields.
        val response = Gson().fromJson(json.toString(), FixtureConfigureResponse::class.java)
        if ("0" == response.result) {
            DbUtils.saveFixtureConfigure(address, response)
        }
        return response
    }
}
