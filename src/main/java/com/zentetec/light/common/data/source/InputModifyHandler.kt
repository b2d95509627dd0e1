/*
 * Parses an input modify reply and, when it reports result "0", writes the configuration for that
 * input number to the local database.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Response callback for [StrutDataRepository.modifyInput].
 */
internal class InputModifyHandler(
    private val input: Int,
    private val configObj: JsonObject
) : (JsonObject) -> InputModifyResponse {
    override fun invoke(json: JsonObject): InputModifyResponse {
        LogUtil.d("BaseDataSource", "modifyInput: response json=$json")
        var response = Gson().fromJson(json.toString(), InputModifyResponse::class.java)
        if (response != null) {
            if ("0" == response.result) {
                // configObj is the configuration as sent, so the stored input matches the request
                // rather than anything the device echoed back.
                DbUtils.modifyInput(input, configObj)
            }
        }
        return response
    }
}
