package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Only logs and parses the reply; nothing is stored whatever its result.
 */
internal class StrutDataRepositoryConfigureFixturePreset1 : Function1<JsonObject, FixtureConfigureResponse> {
    override fun invoke(p1: JsonObject): FixtureConfigureResponse {
        LogUtil.d("BaseDataSource", "configureFixturePreset: response json=$p1")
        return Gson().fromJson(p1.toString(), FixtureConfigureResponse::class.java)
    }
}
