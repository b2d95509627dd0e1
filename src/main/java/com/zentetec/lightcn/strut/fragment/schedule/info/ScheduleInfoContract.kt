/*
 * Contract between the schedule info screen and its presenter. The presenter takes create, modify
 * and delete requests, and the view gets one success or failure callback for each. Success
 * callbacks receive the server response, while failure callbacks receive back the original request
 * or the schedule address, so the view knows which action failed.
 */
package com.zentetec.lightcn.strut.fragment.schedule.info

import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CBasePresenter
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.ScheduleCreateRequest
import com.zentetec.lightcn.common.data.bean.ScheduleCreateResponse
import com.zentetec.lightcn.common.data.bean.ScheduleModifyRequest
import com.zentetec.lightcn.common.data.bean.ScheduleModifyResponse

interface ScheduleInfoContract {
    interface Presenter : CBasePresenter<View> {
        fun createSchedule(createRequest: ScheduleCreateRequest)

        fun modifySchedule(modifyRequest: ScheduleModifyRequest)

        fun deleteSchedule(scheduleAddress: Int)
    }

    interface View : BaseView {
        fun showDeleteSuccess(deleteResponse: DeleteResponse)

        fun showDeleteFail(scheduleAddress: Int)

        fun showModifySuccess(modifyResponse: ScheduleModifyResponse)

        fun showModifyFail(modifyRequest: ScheduleModifyRequest)

        fun showCreateSuccess(createResponse: ScheduleCreateResponse)

        fun showCreateFail(createRequest: ScheduleCreateRequest)
    }
}
