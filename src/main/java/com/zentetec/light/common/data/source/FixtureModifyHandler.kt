/*
 * Parses a fixture modify reply and, on success, renames the fixture in the local database, so the
 * stored name follows the device.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.FixtureModifyResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyFixture].
 */
internal class FixtureModifyHandler(
    private val address: Int,
    private val name: String
) : (JsonObject) -> FixtureModifyResponse {
    override fun invoke(json: JsonObject): FixtureModifyResponse {
        LogUtil.d("BaseDataSource", "modifyFixture: response json=$json")
        var response = Gson().fromJson(json.toString(), FixtureModifyResponse::class.java)
        // Any result other than exactly "0", including a missing one, leaves the stored name as it
        // was; the new name comes from the constructor, not from the reply.
        if ("0" == response.result) {
            DbUtils.modifyFixtureName(address = address, name = name)
        }

        return response
    }
}
