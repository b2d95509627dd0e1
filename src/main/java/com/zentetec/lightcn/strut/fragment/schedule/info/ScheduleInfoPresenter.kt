/*
 * Sends schedule create, modify and delete requests through CStrutDataRepository within the
 * presenter's scope and routes each reply to the view. A response whose result is "0" counts as
 * success and is passed on to the view. Any other result calls the matching failure method with
 * the original request or address. The error callback calls showError instead. Both the repository
 * and the view are reached through safe calls, so a missing one means the request is skipped or
 * the reply is dropped.
 */
package com.zentetec.lightcn.strut.fragment.schedule.info

import com.zentetec.lightcn.common.AbsCBasePresenter
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.ScheduleCreateRequest
import com.zentetec.lightcn.common.data.bean.ScheduleCreateResponse
import com.zentetec.lightcn.common.data.bean.ScheduleModifyRequest
import com.zentetec.lightcn.common.data.bean.ScheduleModifyResponse
import com.zentetec.lightcn.common.data.source.CStrutDataRepository
import com.zentetec.lightcn.common.data.source.CStrutDataSource

class ScheduleInfoPresenter : ScheduleInfoContract.Presenter, AbsCBasePresenter<ScheduleInfoContract.View, CStrutDataSource>(CStrutDataRepository()) {

    /**
     * Nothing runs on start; work begins only when the view calls one of the three methods.
     */
    override fun start() {}

    override fun createSchedule(createRequest: ScheduleCreateRequest) {
        getBaseRepository()?.createSchedule(getScope(), createRequest, {
            // The result is compared as a string, so a value such as "00" counts as failure.
            if (it.result == "0") {
                getBaseView()?.showCreateSuccess(it)
            } else {
                getBaseView()?.showCreateFail(createRequest)
            }
        }, {
            // Request errors report no details to the view, only showError.
            getBaseView()?.showError()
        })
    }

    override fun modifySchedule(modifyRequest: ScheduleModifyRequest) {
        getBaseRepository()?.modifySchedule(getScope(), modifyRequest, {
            if (it.result == "0") {
                getBaseView()?.showModifySuccess(it)
            } else {
                getBaseView()?.showModifyFail(modifyRequest)
            }
        }, {
            getBaseView()?.showError()
        })
    }

    override fun deleteSchedule(scheduleAddress: Int) {
        getBaseRepository()?.deleteSchedule(getScope(), scheduleAddress, {
            if (it.result == "0") {
                getBaseView()?.showDeleteSuccess(it)
            } else {
                // The failure hands back the address that was asked for, since the response is not
                // passed on.
                getBaseView()?.showDeleteFail(scheduleAddress)
            }
        }, {
            getBaseView()?.showError()
        })
    }
}
