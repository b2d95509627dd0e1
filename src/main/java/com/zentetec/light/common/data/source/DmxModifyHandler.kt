/*
 * Parses the reply to a DMX change and stores the requested DMX parameters locally only when the
 * device reports success.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyDmx].
 */
internal class DmxModifyHandler(
    private val params: JsonObject
) : (JsonObject) -> BaseResponse {
    override fun invoke(json: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "modifyDmx: response json=$json")
        var response = Gson().fromJson(json.toString(), BaseResponse::class.java)
        // Only the exact string "0" counts as success; params is the request as sent, not anything
        // echoed back.
        if ("0" == response.result) {
            DbUtils.saveDmx(params)
        }
        return response
    }
}
