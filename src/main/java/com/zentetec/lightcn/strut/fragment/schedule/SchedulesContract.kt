/*
 * Declares both sides of the schedules screen. The presenter lists schedule addresses, reads their
 * details and sends a time zone through sendTimeZoneToBrain. The view receives each result or
 * failure.
 */
package com.zentetec.lightcn.strut.fragment.schedule

import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.CBasePresenter
import com.zentetec.lightcn.common.data.bean.ScheduleListResponse
import com.zentetec.lightcn.common.data.bean.ScheduleReadRequest
import com.zentetec.lightcn.common.data.bean.ScheduleReadResponse

interface SchedulesContract {

    interface View : BaseView {

        fun showScheduleList(scheduleListResponse: ScheduleListResponse)

        fun showScheduleListFail()

        fun showReadSchedule(scheduleReadResponse: ScheduleReadResponse)

        /**
         * The original request is passed back so the view knows which read failed.
         */
        fun showReadSchedulesFail(scheduleReadRequest: ScheduleReadRequest)
    }

    interface Presenter : CBasePresenter<View> {

        fun getScheduleList()

        fun readSchedule(scheduleReadRequest: ScheduleReadRequest)

        fun sendTimeZoneToBrain(timeZone: String)
    }
}
