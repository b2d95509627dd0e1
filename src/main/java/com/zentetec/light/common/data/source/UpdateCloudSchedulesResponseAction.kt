/*
 * A success callback for the cloud schedules update. It logs the response, then replaces that
 * location's local schedules with the cloud copy when the response reports success with a location
 * id and schedules. A failed result that carries an error, or any other shape including null, is
 * rethrown as a Throwable, so the stream treats it as an error.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.utils.LocalSchedulesUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil

internal class UpdateCloudSchedulesResponseAction(private val endpointType: String) :
    (JsonObject?) -> Unit {
    override fun invoke(response: JsonObject?) {
        val log = "updateCloudSchedules, endpointType=${endpointType}, response=${response}"

        LogUtil.d("BaseDataSource", log)
        LogToCloudUtils.saveLogToFile(log)

        // All three keys must be present and result must read as true. If any key is missing, the
        // else branches are taken.
        if (response != null && response.has("result") && response.get("result").asBoolean &&
            response.has("locationId") && response.has("schedules")
        ) {
            //  先清除本地保存的此位置的schedule
            val locationId = response.get("locationId").asString
            // The local schedules are cleared before the schedules value is type-checked. A
            // non-array value or an empty array therefore leaves the location with no local
            // schedules.
            LocalSchedulesUtils.deleteLocationSchedules(response.get("locationId").asString)

            if (response.get("schedules").isJsonArray) {
                val schedules = response.get("schedules").asJsonArray
                // The save is skipped for an empty array, since the clear above already emptied
                // the location.
                if (schedules.size() > 0) {
                    //  保存到本地
                    LocalSchedulesUtils.saveAllSchedulesFromCloud(
                        locationId, schedules
                    )
                }
            }

        } else if (response != null && response.has("result") && !response.get("result").asBoolean
            && response.has("error")
        ) {
            // For example, a result of false with an error ends here, while a result of false with
            // no error falls through to the last branch.
            throw Throwable("updateCloudSchedules response error =${response.get("error")}")

        } else {
            // This is also reached for a null response and for a success missing the location id
            // or the schedules.
            throw Throwable("Did not get right response.")
        }
    }
}
