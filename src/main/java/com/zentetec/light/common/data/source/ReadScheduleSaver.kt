/*
 * Suspend function object that persists each ScheduleReadResponse through
 * ScheduleDbUtils.saveReadSchedules.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

/**
 * Saves schedule read responses through [ScheduleDbUtils].
 */
class ReadScheduleSaver : suspend (ScheduleReadResponse) -> Unit {
    override suspend fun invoke(response: ScheduleReadResponse) {
        // Errors from the save are not handled here and reach the caller.
        ScheduleDbUtils.saveReadSchedules(response, false)
    }
}
