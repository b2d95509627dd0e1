/*
 * Logs a wall control button read reply to both the debug log and the log file, then parses it
 * into WallReadResponse. On success it saves the buttons under cpuMac through WallControlUtils.
 * The parsed reply is returned either way.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.WallReadResponse
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.WallControlUtils

class ReadWallControlButtonResponseMapper(private val cpuMac: String) : (JsonObject) -> WallReadResponse {
    override fun invoke(jsonObject: JsonObject): WallReadResponse {
        LogUtil.d("BaseDataSource", "readWallControlButton: response json=$jsonObject")
        val resp = "readWallControlButton: response json=$jsonObject"
        LogToCloudUtils.saveLogToFile(resp)
        val wallReadResponse = Gson().fromJson(jsonObject.toString(), WallReadResponse::class.java)
        // Only result "0" triggers the save. Putting the literal first means a null result simply
        // fails the test rather than throwing.
        if ("0" == wallReadResponse.result) {
            WallControlUtils.saveReadWallButtons(cpuMac, wallReadResponse)
        }
        return wallReadResponse
    }
}
