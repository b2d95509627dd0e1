/*
 * Converts a decommission response into a BaseResponse and logs the body to the debug log only;
 * unlike register and active, nothing goes to the cloud log file.
 */
package com.zentetec.light.confignetwork.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Maps decommission response JSON to BaseResponse and logs (ConfigNetDataRepository.decommission).
 */
object DecommissionResponseMapper : (JsonObject) -> BaseResponse {
    override fun invoke(jsonObject: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "decommission: response json=$jsonObject")
        return Gson().fromJson(jsonObject, BaseResponse::class.java)
    }
}
