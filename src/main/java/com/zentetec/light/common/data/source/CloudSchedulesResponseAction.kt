/*
 * Logs a cloud schedules response. When the response reports result true and holds locationId and
 * schedules, it replaces the stored schedules of that location: the old ones are deleted first,
 * then the cloud array is saved.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalSchedulesUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class CloudSchedulesResponseAction(val endpointType: String) : Function1<JsonObject, Unit> {
    override fun invoke(it: JsonObject) {
        val msg = "getCloudSchedules, endpointType=${endpointType}, response=$it"
        LogUtil.d("BaseDataSource", msg)
        LogToCloudUtils.saveLogToFile(msg)
        if (it != null 
            && it.has("result") 
            && it.get("result").asBoolean
            && it.has("locationId")
            && it.has("schedules")) {
            val locationId = it.get("locationId").asString
            // Both variables hold the same locationId string from the response.
            val localLocationId  = it.get("locationId").asString

            // Deletion runs before the array checks below. A schedules value that is not an array,
            // or is an empty array, therefore leaves the location with no stored schedules.
            LocalSchedulesUtils.deleteLocationSchedules(localLocationId)
            if (it.get("schedules").isJsonArray) {
                val scheduleArray: JsonArray = it.get("schedules").asJsonArray
                // For example, schedules of [] clears the location and saves nothing.
                if (scheduleArray.size() > 0) {
                    LocalSchedulesUtils.saveAllSchedulesFromCloud(locationId, scheduleArray)
                }

            }


        }
    }
}
