/*
 * A success callback for the device cloud rename. It logs the response serialized by Gson and
 * updates the device's name locally when any non-null response arrives.
 */
package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.DeviceObjectUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateDeviceCloudNameResponseAction (private val endpointType: String, private val clientId: String,
                                                          private val deviceName: String) :
    (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "updateDeviceCloudName, endpointType=${endpointType}, response=${Gson().toJson(response)}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)

        // Only null is rejected. The saved name is the one given to the constructor, not a value
        // read from the response.
        if (response != null) {
            //  保存到本地
            DeviceObjectUtils.updateDeviceNameByCloud(clientId, deviceName)
        }
    }
}
