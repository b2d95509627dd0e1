/*
 * Declares the view and presenter pair for creating, modifying and deleting a schedule. The view
 * calls a presenter request method and later gets the matching success or fail callback.
 */
package com.zentetec.light.strut.fragment.schedule.info

import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CBasePresenter
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleCreateResponse
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.bean.ScheduleModifyResponse

/**
 * 描述: 定时创建、修改相关数据请求
 */
interface ScheduleInfoContract {
    // Presenter层
    interface Presenter : CBasePresenter<View> {
        /**
         * Each request method should answer through exactly one of its view's success or fail
         * callbacks, or through the base error path.
         */
        fun createSchedule(createRequest: ScheduleCreateRequest)
        fun modifySchedule(modifyRequest: ScheduleModifyRequest)
        // 删除定时
        fun deleteSchedule(scheduleAddress: Int)
    }

    // View层
    interface View : BaseView {
        fun showCreateSuccess(createResponse: ScheduleCreateResponse)
        /**
         * Fail callbacks get back the input that was sent rather than a response, so the view
         * still holds what it submitted.
         */
        fun showCreateFail(createRequest: ScheduleCreateRequest)

        fun showModifySuccess(modifyResponse: ScheduleModifyResponse)
        fun showModifyFail(modifyRequest: ScheduleModifyRequest)

        // 删除定时
        fun showDeleteSuccess(deleteResponse: DeleteResponse)
        fun showDeleteFail(scheduleAddress: Int)
    }
}
