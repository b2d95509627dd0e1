/*
 * Stateless singleton that logs a group modify reply and parses the whole JSON into a
 * GroupCreateResponse with Gson. It returns the result without checking it or saving anything.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Response parser for [StrutDataRepository.modifyDeviceGroup].
 */
internal object ModifyGroupResponseParser : (JsonObject) -> GroupCreateResponse {
    override fun invoke(json: JsonObject): GroupCreateResponse {
        LogUtil.d("BaseDataSource", "modifyGroup: response json=$json")
        val response = Gson().fromJson(json.toString(), GroupCreateResponse::class.java)
        return response
    }
}
