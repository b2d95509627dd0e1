/*
 * Declares the contract between the view and the presenter for schedules. The presenter requests
 * the schedule id list, reads a schedule for a given request and sends a time zone string. The
 * view receives the list or schedule response, or a failure callback for each.
 */
package com.zentetec.light.strut.fragment.schedule

import com.zentetec.light.common.BaseView
import com.zentetec.light.common.CBasePresenter
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.data.bean.ScheduleReadRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse

interface SchedulesContract {
    interface View : BaseView {
        /**
         * 获取 scheduleIds 列表
         */
        fun showScheduleList(scheduleListResponse: ScheduleListResponse)

        fun showScheduleListFail()

        /**
         * 获取 schedule 信息
         */
        fun showReadSchedule(scheduleReadResponse: ScheduleReadResponse)

        /**
         * The failed request object is passed back whole.
         */
        fun showReadSchedulesFail(scheduleReadRequest: ScheduleReadRequest)
    }

    interface Presenter : CBasePresenter<View> {
        /**
         * 获取scheduleIds列表
         */
        fun getScheduleList()

        fun sendTimeZoneToBrain(timeZone: String)

        /**
         * 读取 schedule 信息
         */
        fun readSchedule(scheduleReadRequest: ScheduleReadRequest)
    }
}
