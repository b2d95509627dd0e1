/*
 * Maps the raw JSON of a firmware version reply to a GetAllFwVerResponse for the caller's stream.
 * It holds no state, so this one object serves every request.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the reply, then leaves parsing and filtering to AllFwOTAUtils.filterAllFwVer.
 */
object AllFwVersionResponseParser :
    Function1<JsonObject, GetAllFwVerResponse> {
    override fun invoke(json: JsonObject): GetAllFwVerResponse {
        LogUtil.d("BaseDataSource", "getAllFwVersion: response json=$json")
        return AllFwOTAUtils.filterAllFwVer(json)
    }
}
