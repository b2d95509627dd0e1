/*
 * An onEach action for BaseResponse flows that ignores the response and calls
 * ScheduleDbUtils.deleteAllSchedules(false) once per item.
 */
package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.ScheduleDbUtils

internal class ModifyBleDeviceOnEach : suspend (BaseResponse) -> Unit {
    override suspend fun invoke(response: BaseResponse) {
        ScheduleDbUtils.deleteAllSchedules(false)
    }
}
