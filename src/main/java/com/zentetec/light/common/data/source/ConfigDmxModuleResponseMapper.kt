/*
 * Turns a DMX module configuration response into a BaseResponse after logging the raw JSON, and
 * records the requested enable state for dmxAddr through DMXUtils only when result is "0".
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.LogUtil

internal class ConfigDmxModuleResponseMapper(
    private val dmxAddr: Int,
    private val enable: Boolean,
) : Function1<JsonObject, BaseResponse> {
    override fun invoke(json: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "configDmx: response json=$json")
        val response = Gson().fromJson(json.toString(), BaseResponse::class.java)
        // Any other result, including null, leaves the stored module state untouched.
        if (response.result == "0") {
            DMXUtils.setModuleEnable(dmxAddr, enable)
        }
        return response
    }
}
