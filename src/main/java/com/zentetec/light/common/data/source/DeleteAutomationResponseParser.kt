/*
 * Maps the automation delete reply to a DeleteResponse after writing it to the debug log.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.LogUtil

/**
 * Logs the automation delete response and parses it into [DeleteResponse].
 */
internal object DeleteAutomationResponseParser : (JsonObject) -> DeleteResponse {
    override fun invoke(jsonObject: JsonObject): DeleteResponse {
        // Only the debug log is written here, not the cloud log file.
        LogUtil.d("BaseDataSource", "deleteAutomation: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
    }
}
