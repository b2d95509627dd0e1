package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

// Clears the locally stored schedules whenever a schedule list response arrives.
internal class ScheduleListClearAction : suspend (ScheduleListResponse) -> Unit {
    /**
     * The response contents are ignored. Every call clears all stored schedules.
     */
    override suspend fun invoke(it: ScheduleListResponse) {
        ScheduleDbUtils.deleteAllSchedules(false)
    }
}
