/*
 * An onEach action that writes the original request to the schedule database through
 * ScheduleDbUtils for every schedule modify response.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleModifyResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

internal class ScheduleModifyOnEach(
    private val scheduleModifyRequest: ScheduleModifyRequest
) : suspend (ScheduleModifyResponse) -> Unit {
    override suspend fun invoke(response: ScheduleModifyResponse) {
        // The response content is never read; only its arrival triggers the write.
        ScheduleDbUtils.modifySchedule(scheduleModifyRequest, false)
    }
}
