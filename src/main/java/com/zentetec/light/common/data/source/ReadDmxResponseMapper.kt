/*
 * Parses a DMX read reply into DmxReadResponse. When the reply reports success, it stores the raw
 * JSON through DbUtils.saveDmx before returning the parsed object.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

object ReadDmxResponseMapper : (JsonObject) -> DmxReadResponse {
    override fun invoke(jsonObject: JsonObject): DmxReadResponse {
        LogUtil.d("BaseDataSource", "readDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), DmxReadResponse::class.java)
        // Only result "0" is stored, and the raw JsonObject is saved rather than the parsed bean.
        if (response.result == "0") {
            DbUtils.saveDmx(jsonObject)
        }
        return response
    }
}
