/*
 * Bridges sensor screens to the repository: each operation issues one repository call, registers
 * the returned disposable, and maps the reply to a view callback. A reply counts as success only
 * when its result field is the string "0"; anything else, including a null reply, goes to the
 * matching fail callback. Transport errors go to showError, except in readSensor, which reports
 * them as showReadFail so a read chain keeps going.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors

import com.google.gson.JsonObject
import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource

class SensorPresenter :
    AbsBasePresenter<SensorContract.View, StrutDataSource>(StrutDataRepository()),
    SensorContract.Presenter<SensorContract.View> {

    override fun start() {

    }

    override fun getSensorList() {
        // When the repository is null nothing is sent and the view receives no callback.
        baseRepository?.let {
            addOperatorDisposable(it.getSensorList({ value ->
                if (value?.result == "0") {
                    baseView?.showList(value.addr)
                } else {
                    baseView?.showListFail()
                }
            }, {
                baseView?.showError()
            }))
        }
    }

    override fun readSensor(address: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.readSensor(address, { value ->
                if (value?.result == "0") {
                    baseView?.showRead(address, value)
                } else {
                    baseView?.showReadFail(address)
                }
            }, { baseView?.showReadFail(address) }))
        }
    }

    override fun modifySensor(address: Int, paramsJsonObj: JsonObject) {
        baseRepository?.let {
            addOperatorDisposable(it.modifySensor(address, paramsJsonObj, { value ->
                if (value?.result == "0") {
                    baseView?.showModifySuccess(address, paramsJsonObj)
                } else {
                    baseView?.showModifyFail(address, paramsJsonObj)
                }
            }, { baseView?.showError() }))
        }
    }

    override fun deleteSensor(address: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.deleteSensor(address, { value ->
                if (value?.result == "0") {
                    baseView?.showDeleteSuccess(address)
                } else {
                    baseView?.showDeleteFail(address)
                }
            }, { baseView?.showError() }))
        }
    }

    override fun searchSensor() {
        baseRepository?.let {
            addOperatorDisposable(it.searchSensor({ value ->
                if (value?.result == "0") {
                    baseView?.showSearchSuccess(value.addr)
                } else {
                    baseView?.showSearchFail()
                }
            }, { baseView?.showError() }))
        }
    }
}
