/*
 * Records the wall button control reply in the debug log and the cloud log file, then maps it with
 * Gson to a plain BaseResponse without checking its result.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

object ControlWallButtonResponseParser : (JsonObject) -> BaseResponse {

    override fun invoke(jsonObject: JsonObject): BaseResponse {
        val message = "controlWallButton: response json=$jsonObject"
        LogUtil.d("BaseDataSource", message)
        LogToCloudUtils.saveLogToFile(message)
        return Gson().fromJson<BaseResponse>(jsonObject.toString(), BaseResponse::class.java)
    }
}
