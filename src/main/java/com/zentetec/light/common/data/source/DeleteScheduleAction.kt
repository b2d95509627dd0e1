package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

class DeleteScheduleAction(private val scheduleAddress: Int) : suspend (DeleteResponse) -> Unit {
    override suspend fun invoke(response: DeleteResponse) {
        // Runs for any response; its contents are never checked.
        ScheduleDbUtils.deleteSchedule(scheduleAddress, false)
    }
}
