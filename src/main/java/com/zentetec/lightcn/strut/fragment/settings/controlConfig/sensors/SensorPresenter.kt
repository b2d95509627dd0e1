/*
 * Turns each sensor request from the view into a repository call and routes the result back to the
 * view's matching callback. A response counts as success only when its result field equals the
 * string "0"; any other value, or a null response, goes to the failure callback. Error callbacks
 * go to showError, except for reads, which call showReadFail with the address so the list screen's
 * read queue keeps moving. Each returned disposable goes to addOperatorDisposable, and the whole
 * call is skipped when baseRepository is null.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.bean.SensorListResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource

/**
 * The presenter builds its own StrutDataRepository instead of receiving one.
 */
class SensorPresenter : AbsBasePresenter<SensorContract.View, StrutDataSource>(StrutDataRepository()),
    SensorContract.Presenter<SensorContract.View> {

    /**
     * Does nothing; requests start only when the view calls them.
     */
    override fun start() {
    }

    override fun getSensorList() {
        baseRepository?.let {
            it.getSensorList({ sensorListResponse: SensorListResponse? ->
                if (sensorListResponse?.result == "0") {
                    baseView?.showList(sensorListResponse.addr)
                } else {
                    baseView?.showListFail()
                }
            }, { baseView?.showError() })
                ?.run(this::addOperatorDisposable)
        }
    }

    override fun readSensor(address: Int) {
        baseRepository?.let {
            // Both the error path and a non-"0" result report showReadFail with the address, so
            // the view always gets a result for each read it asks for.
            it.readSensor(address, { readResponse ->
                if (readResponse?.result == "0") {
                    baseView?.showRead(address, readResponse)
                } else {
                    baseView?.showReadFail(address)
                }
            }, { baseView?.showReadFail(address) })
                ?.run(this::addOperatorDisposable)
        }
    }

    override fun modifySensor(address: Int, paramsJsonObj: JsonObject) {
        baseRepository?.let {
            it.modifySensor(address, paramsJsonObj, { response ->
                if (response?.result == "0") {
                    // The sent parameters are passed back, so the view knows which change
                    // succeeded or failed.
                    baseView?.showModifySuccess(address, paramsJsonObj)
                } else {
                    baseView?.showModifyFail(address, paramsJsonObj)
                }
            }, { baseView?.showError() })
                ?.run(this::addOperatorDisposable)
        }
    }

    override fun deleteSensor(address: Int) {
        baseRepository?.let {
            it.deleteSensor(address, { response ->
                if (response?.result == "0") {
                    baseView?.showDeleteSuccess(address)
                } else {
                    baseView?.showDeleteFail(address)
                }
            }, { baseView?.showError() })
                ?.run(this::addOperatorDisposable)
        }
    }

    override fun searchSensor() {
        baseRepository?.let {
            it.searchSensor({ response ->
                if (response?.result == "0") {
                    // The address list is forwarded as received and may be null.
                    baseView?.showSearchSuccess(response.addr)
                } else {
                    baseView?.showSearchFail()
                }
            }, { baseView?.showError() })
                ?.run(this::addOperatorDisposable)
        }
    }
}
