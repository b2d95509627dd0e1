/*
 * Sends each schedule request to the repository with the presenter's scope and routes the reply to
 * the view. A result of "0" counts as success, any other result as failure, and a failed call goes
 * to showError.
 */
package com.zentetec.light.strut.fragment.schedule.info

import com.zentetec.light.common.AbsCBasePresenter
import com.zentetec.light.common.data.bean.ScheduleCreateRequest
import com.zentetec.light.common.data.bean.ScheduleModifyRequest
import com.zentetec.light.common.data.source.CStrutDataRepository
import com.zentetec.light.common.data.source.CStrutDataSource

/**
 * 描述: 定时创建、修改相关数据请求
 */
class ScheduleInfoPresenter : AbsCBasePresenter<ScheduleInfoContract.View, CStrutDataSource>(CStrutDataRepository()), ScheduleInfoContract.Presenter {
    /**
     * Nothing is loaded on start, so work begins only when the view calls one of the request
     * methods.
     */
    override fun start() {
    }

    override fun createSchedule(createRequest: ScheduleCreateRequest) {
        // With no repository the call is skipped silently, and the view never gets a callback.
        getBaseRepository()?.createSchedule(
            getScope(),
            createRequest,
            { response ->
                if (response.result == "0") {
                    baseView?.showCreateSuccess(response)
                } else {
                    // Any result other than "0", for example "1", counts as a failure, and the
                    // original request is handed back.
                    baseView?.showCreateFail(createRequest)
                }
            },
            {
                // The error lambda does not use its argument, so the view cannot tell which of the
                // three requests failed.
                baseView?.showError()
            }
        )
    }

    override fun modifySchedule(modifyRequest: ScheduleModifyRequest) {
        getBaseRepository()?.modifySchedule(
            getScope(),
            modifyRequest,
            { response ->
                if (response.result == "0") {
                    baseView?.showModifySuccess(response)
                } else {
                    baseView?.showModifyFail(modifyRequest)
                }
            },
            {
                baseView?.showError()
            }
        )
    }

    override fun deleteSchedule(scheduleAddress: Int) {
        getBaseRepository()?.deleteSchedule(
            getScope(),
            scheduleAddress,
            { response ->
                if (response.result == "0") {
                    baseView?.showDeleteSuccess(response)
                } else {
                    // Only the address comes back on failure, since it is the whole input to the
                    // delete request.
                    baseView?.showDeleteFail(scheduleAddress)
                }
            },
            {
                baseView?.showError()
            }
        )
    }
}
