/*
 * Acts on one delete reply by removing the locally stored schedule whose address was fixed at
 * construction, subject to the result check below.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

class DeleteScheduleAction(private val scheduleAddress: Int) : suspend (DeleteResponse) -> Unit {
    override suspend fun invoke(response: DeleteResponse) {
        // Only a result of "0" deletes the local schedule.
        if ("0" == response.result) {
            ScheduleDbUtils.deleteSchedule(scheduleAddress, false)
        }
    }
}
