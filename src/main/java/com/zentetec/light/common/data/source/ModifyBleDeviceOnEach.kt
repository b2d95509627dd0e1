package com.zentetec.light.common.data.source

import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.utils.ScheduleDbUtils
import kotlin.coroutines.Continuation

/**
 * Shaped as a suspend lambda but never suspends. It returns Unit directly.
 */
internal class ModifyBleDeviceOnEach : Function2<BaseResponse, Continuation<Unit>, Any?> {
    override fun invoke(response: BaseResponse, continuation: Continuation<Unit>): Any? {
        // Runs for every response and ignores its content.
        ScheduleDbUtils.deleteAllSchedules(false)
        return Unit
    }
}
