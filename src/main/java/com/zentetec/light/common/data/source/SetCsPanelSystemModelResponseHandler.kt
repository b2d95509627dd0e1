/*
 * Handles a setCSPanelSystemModel response: it logs the raw JSON to the debug log and the cloud
 * log, maps it onto a BaseResponse with Gson, stores the model for cpuMac when the call succeeded,
 * and returns the parsed response in every case.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class SetCsPanelSystemModelResponseHandler(
    private val cpuMac: String,
    private val model: Int
) : Function1<JsonObject, BaseResponse?> {
    override fun invoke(it: JsonObject): BaseResponse? {
        val logStr = "setCSPanelSystemModel: response json=$it"

        LogUtil.d("BaseDataSource", logStr)
        LogToCloudUtils.saveLogToFile(logStr)

        val baseResponse = Gson().fromJson(it, BaseResponse::class.java)
        // Only a result of exactly "0" updates the stored mode, and a null response or null result
        // leaves it as it was; for example, a model of 2 is stored as "2".
        if ("0" == baseResponse?.result) {
            DeviceObjectUtils.setDeviceSystemMode(cpuMac, model.toString())
        }
        return baseResponse
    }
}
