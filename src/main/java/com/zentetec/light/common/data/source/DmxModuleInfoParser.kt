/*
 * Maps a DMX detail reply to a typed response and saves the module only when the reply reports
 * success, but returns the parsed response in every case.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.utils.DMXUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Parses `getDmxDetailInfo` and saves the DMX module when result is `"0"`.
 */
internal object DmxModuleInfoParser : Function1<JsonObject, DmxModuleInfoResponse?> {
    override fun invoke(jsonObject: JsonObject): DmxModuleInfoResponse? {
        LogUtil.d("BaseDataSource", "getDmxDetailInfo: response json=$jsonObject")
        val response = Gson().fromJson(
            jsonObject.toString(),
            DmxModuleInfoResponse::class.java
        )
        // If Gson returns null, or the result is anything other than "0", saving is skipped and
        // the value is returned unchanged.
        if (response != null && "0" == response.result) {
            DMXUtils.saveDMXModule(response)
        }
        return response
    }
}
