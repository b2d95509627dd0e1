/*
 * Parses the JSON reply to a DMX delete into a BaseResponse and returns it. When the reply's
 * result is "0", it also deletes the DMX record at the given address from the local database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.DbUtils

class DeleteDmxResponseParser(private val address: Int): (JsonObject) -> BaseResponse {
    override fun invoke(jsonObject: JsonObject): BaseResponse {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteDmx: response json=${jsonObject}")
        // Serializes the JsonObject to text and lets Gson map that text onto BaseResponse's
        // fields.
        val response = Gson().fromJson(jsonObject.toString(), BaseResponse::class.java)
        if ("0" == response.result) {
            DbUtils.deleteDmx(address)
        }
        return response
    }
}
