/*
 * Parses the JSON reply to a fixture delete into a DeleteResponse and returns it. When the reply's
 * result is "0", it also removes the fixture at the given address from the local database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.DbUtils

class DeleteFixtureResponseParser(private val address: Int): (JsonObject) -> DeleteResponse {
    override fun invoke(jsonObject: JsonObject): DeleteResponse {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteFixture: response json=${jsonObject}")
        val response = Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
        // Any result other than "0", null included, keeps the local fixture while still returning
        // the parsed reply.
        if ("0" == response.result) {
            DbUtils.deleteFixture(address)
        }
        return response
    }
}
