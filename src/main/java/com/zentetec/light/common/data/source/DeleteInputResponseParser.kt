/*
 * Parses the JSON reply to an input delete into a DeleteResponse and returns it. When parsing
 * yields an object whose result is "0", it also deletes the given input from the local database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.DbUtils

class DeleteInputResponseParser(private val input: Int): (JsonObject) -> DeleteResponse {
    override fun invoke(jsonObject: JsonObject): DeleteResponse {
        com.zentetec.light.common.utils.LogUtil.d("BaseDataSource", "deleteInput: response json=${jsonObject}")
        val response = Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
        // The input is deleted only when parsing gave a non-null response and its result equals
        // "0".
        if (response != null && "0" == response.result) {
            DbUtils.deleteInput(input)
        }
        return response
    }
}
