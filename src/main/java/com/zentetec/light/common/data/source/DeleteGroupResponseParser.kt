/*
 * Parses the JSON reply to a group delete into a DeleteResponse and returns it. When the reply's
 * result is "0", it also removes the group at the given group address from the local database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.DbUtils

class DeleteGroupResponseParser(private val groupAddress: Int): (JsonObject) -> DeleteResponse {
    override fun invoke(jsonObject: JsonObject): DeleteResponse {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteGroup: response json=${jsonObject}")
        val response = Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
        // Any result other than "0", null included, keeps the local group, and the parsed reply is
        // returned either way.
        if ("0" == response.result) {
            DbUtils.deleteGroup(groupAddress)
        }
        return response
    }
}
