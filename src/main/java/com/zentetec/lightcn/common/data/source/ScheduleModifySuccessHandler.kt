/*
 * Runs on each ScheduleModifyResponse by passing the request it was built with to
 * ScheduleDbUtils.modifySchedule with false. The response content itself is never read.
 */
package com.zentetec.lightcn.common.data.source

import com.zentetec.lightcn.common.data.bean.ScheduleModifyRequest
import com.zentetec.lightcn.common.data.bean.ScheduleModifyResponse
import com.zentetec.lightcn.common.utils.ScheduleDbUtils

class ScheduleModifySuccessHandler(
    private val scheduleModifyRequest: ScheduleModifyRequest
) : suspend (ScheduleModifyResponse) -> Unit {
    override suspend fun invoke(response: ScheduleModifyResponse) {
        ScheduleDbUtils.modifySchedule(scheduleModifyRequest, false)
    }
}
