/*
 * Maps a wall button configuration response to a BaseResponse: the raw JSON is logged to debug
 * output and the cloud log file, parsed with Gson, and when result is "0" the link from
 * buttonIndex to autoAddr for cpuMac is saved through WallControlUtils.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.WallControlUtils

internal class ConfigureWallButtonResponseMapper(
    private val cpuMac: String,
    private val buttonIndex: Int,
    private val autoAddr: Int,
) : Function1<JsonObject, BaseResponse> {
    override fun invoke(json: JsonObject): BaseResponse {
        val log = "configureWallButton: response json=$json"
        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)
        val response = Gson().fromJson(json.toString(), BaseResponse::class.java)
        if ("0" == response.result) {
            WallControlUtils.saveConfigBt(cpuMac, buttonIndex, autoAddr)
        }
        return response
    }
}
