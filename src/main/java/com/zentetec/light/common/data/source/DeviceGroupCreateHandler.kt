/*
 * Processes the device group create reply. It logs the reply to the debug log and the cloud file,
 * then parses it into a GroupCreateResponse. On result "0" it saves the new group for the given
 * CPU MAC.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

/**
 * Handles the device group create response — parses it and stores the group locally on success.
 */
internal class DeviceGroupCreateHandler(
    private val cpuMac: String,
    private val groupName: String,
    private val groupAddr: Int,
    private val fixturesList: List<Int>,
    private val isFavorite: Boolean,
    private val bgName: String,
) : (JsonObject) -> GroupCreateResponse {
    override fun invoke(responseJson: JsonObject): GroupCreateResponse {
        val msg = "createDeviceGroup: response json=$responseJson"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        val result = Gson().fromJson(responseJson.toString(), GroupCreateResponse::class.java)
        if ("0" == result.getResult()) {
            // The group address is the one the caller passed in, not a value taken from the reply.
            DbUtils.saveANewGroupInfo(
                cpuMac, groupName, groupAddr, fixturesList, isFavorite, bgName,
            )
        }
        // The parsed response is returned whether or not the save ran, so callers can check the
        // result themselves.
        return result
    }
}
