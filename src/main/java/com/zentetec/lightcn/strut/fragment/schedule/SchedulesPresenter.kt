/*
 * Turns repository calls for the schedules screen into view callbacks. Each request runs on the
 * presenter's scope with a success handler and the shared onError. A success counts only when
 * result is "0"; otherwise the matching fail method is called. The fragment chains these calls,
 * passing the addresses from getScheduleList to readSchedule.
 */
package com.zentetec.lightcn.strut.fragment.schedule

import com.zentetec.lightcn.common.AbsCBasePresenter
import com.zentetec.lightcn.common.data.bean.ScheduleListResponse
import com.zentetec.lightcn.common.data.bean.ScheduleReadRequest
import com.zentetec.lightcn.common.data.bean.ScheduleReadResponse
import com.zentetec.lightcn.common.data.source.CStrutDataRepository
import com.zentetec.lightcn.common.data.source.CStrutDataSource

class SchedulesPresenter : AbsCBasePresenter<SchedulesContract.View, CStrutDataSource>(CStrutDataRepository()), SchedulesContract.Presenter {

    override fun start() {
    }

    override fun getScheduleList() {
        baseRepository?.getScheduleList(scope, this::onGetScheduleListSuccess, this::onError)
    }

    private fun onGetScheduleListSuccess(scheduleListResponse: ScheduleListResponse) {
        scheduleListResponse.apply {
            if ("0" == result) {
                baseView?.showScheduleList(this)
            } else {
                baseView?.showScheduleListFail()
            }
        }
    }

    override fun readSchedule(scheduleReadRequest: ScheduleReadRequest) {
        // The lambda captures the request so that a read answered with a non-"0" result can hand
        // it back to showReadSchedulesFail.
        baseRepository?.readSchedule(scope, scheduleReadRequest, { scheduleReadResponse: ScheduleReadResponse ->
            onReadScheduleSuccess(scheduleReadRequest, scheduleReadResponse)
        }, this::onError)
    }

    private fun onReadScheduleSuccess(scheduleReadRequest: ScheduleReadRequest, scheduleReadResponse: ScheduleReadResponse) {
        scheduleReadResponse.apply {
            if ("0" == result) {
                baseView?.showReadSchedule(this)
            } else {
                baseView?.showReadSchedulesFail(scheduleReadRequest)
            }
        }
    }

    override fun sendTimeZoneToBrain(timeZone: String) {
        // Success needs no view update; only a failure reaches the view, through onError.
        baseRepository?.sendTimeZoneToBrain(scope, timeZone, {
        }, this::onError)
    }

    // Shared failure handling: stop the refresh indicator and report the error
    private fun onError(throwable: Throwable) {
        baseView?.setRefreshing(false)
        baseView?.showError()
    }
}
