/*
 * Forwards schedule requests from the view to the repository and routes each reply back to the
 * view. Each call passes the presenter's scope with two callbacks, one for a parsed response and
 * one for a failure. A response whose result equals "0" is shown, and any other result goes to the
 * view's matching fail method. A failure stops the refresh indicator before showing an error.
 * Because the view and repository are nullable, a call made while either is absent does nothing.
 */
package com.zentetec.light.strut.fragment.schedule

import androidx.core.util.Consumer

import com.google.gson.JsonObject
import com.zentetec.light.common.AbsCBasePresenter
import com.zentetec.light.common.data.bean.ScheduleListResponse
import com.zentetec.light.common.data.bean.ScheduleReadRequest
import com.zentetec.light.common.data.bean.ScheduleReadResponse
import com.zentetec.light.common.data.source.CStrutDataRepository
import com.zentetec.light.common.data.source.CStrutDataSource

class SchedulesPresenter : AbsCBasePresenter<SchedulesContract.View, CStrutDataSource>(CStrutDataRepository()),
    SchedulesContract.Presenter {

    override fun start() {

    }
    override fun getScheduleList() {
        baseRepository?.getScheduleList(
            scope,
            Consumer { t: ScheduleListResponse ->
                if (t.getResult() == "0") {
                    baseView?.showScheduleList(t)
                } else {
                    baseView?.showScheduleListFail()
                }
            },
            Consumer {
                baseView?.setRefreshing(false)
                baseView?.showError()
            }
        )
    }

    override fun readSchedule(scheduleReadRequest: ScheduleReadRequest) {
        baseRepository?.readSchedule(
            scope,
            scheduleReadRequest,
            Consumer { t: ScheduleReadResponse ->
                if (t.getResult() == "0") {
                    baseView?.showReadSchedule(t)
                } else {
                    // On a result other than "0", the original request is handed back to the view
                    // so it knows which read failed.
                    baseView?.showReadSchedulesFail(scheduleReadRequest)
                }
            },
            Consumer {
                baseView?.setRefreshing(false)
                baseView?.showError()
            }
        )
    }

    override fun sendTimeZoneToBrain(timeZone: String) {
        // A successful reply is ignored, and only a failure reaches the view.
        baseRepository?.sendTimeZoneToBrain(
            scope,
            timeZone,
            Consumer { t: JsonObject ->
            },
            Consumer {
                baseView?.setRefreshing(false)
                baseView?.showError()
            }
        )
    }

}
