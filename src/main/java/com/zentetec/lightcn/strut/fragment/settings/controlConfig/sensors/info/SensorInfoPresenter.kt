/*
 * Forwards sensor edits (rename, delete, firmware upload, sensitivity, vacancy time, read) to the
 * repository and turns each reply into a view callback. Every method follows one pattern: it runs
 * only when baseRepository is non-null, passes a reply lambda and an error lambda, treats a result
 * of exactly "0" as success, and hands the returned disposable to addOperatorDisposable. updateFw
 * also raises an OTA preference flag before the upload and lowers it on either outcome.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.info

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.utils.PrefUtils
import java.io.File

class SensorInfoPresenter : AbsBasePresenter<SensorInfoContract.View, StrutDataSource>(StrutDataRepository()),
    SensorInfoContract.Presenter {
    override fun start() {
    }

    override fun modifyName(sensorAddress: Int, name: String) {
        // When baseRepository is null the call does nothing, and no view callback fires.
        this.baseRepository?.run {
            val disposable = modifySensorName(sensorAddress, name, { response ->
                if (response?.result == "0") {
                    baseView?.showModifySuccess(sensorAddress, name)
                } else {
                    baseView?.showModifyFail(sensorAddress)
                }
            }, { e ->
                baseView?.showError()
            })
            // The subscription is registered with the base presenter's addOperatorDisposable in
            // every method.
            addOperatorDisposable(disposable)
        }
    }

    override fun deleteSensor(sensorAddress: Int) {
        this.baseRepository?.run {
            val disposable = deleteSensor(sensorAddress, { response ->
                if (response?.result == "0") {
                    baseView?.showDeleteSuccess(sensorAddress)
                } else {
                    baseView?.showDeleteFail(sensorAddress)
                }
            }, { e ->
                baseView?.showError()
            })
            addOperatorDisposable(disposable)
        }
    }

    override fun updateFw(sensorAddress: Int, file: File) {
        this.baseRepository?.run {
            // The flag is set before the upload starts and is cleared in both lambdas, so neither
            // a reply nor an error leaves it true.
            PrefUtils.writeBoolean("key_is_now_on_ota",true)
            val disposable = uploadFwFileWithAddress(null, "DCM", sensorAddress, file, { response ->
                PrefUtils.writeBoolean("key_is_now_on_ota",false)
                if (response?.result == "0") {
                    baseView?.showUpdateSuccess(sensorAddress)
                } else {
                    baseView?.showUpdateFail(sensorAddress)
                }
            }, { e ->
                PrefUtils.writeBoolean("key_is_now_on_ota",false)
                baseView?.showError()
            })
            addOperatorDisposable(disposable)
        }
    }

    override fun modifySensorSensitivity(sensorAddress: Int, sensitivity: Int, range: Int) {
        this.baseRepository?.run {
            // Unlike modifyName and deleteSensor, an error here reports the fail callback rather
            // than showError.
            val disposable = modifySensorSensitivity(sensorAddress, sensitivity,range,{ response ->
                if (response?.result == "0") {
                    baseView?.modifySensorSensitivitySuccess()
                } else {
                    baseView?.modifySensorSensitivityFail()
                }
            },{e -> baseView?.modifySensorSensitivityFail()
            })
            addOperatorDisposable(disposable)
        }
    }

    override fun modifySensorVacancyTime(sensorAddress: Int, vacancyTime: Int) {
        this.baseRepository?.run {
            val disposable = modifySensorVacancyTime(sensorAddress, vacancyTime,{ response ->
                if (response?.result == "0") {
                    // On success the view gets back the requested vacancyTime, not a value read
                    // from the response.
                    baseView?.modifySensorVacancyTimeSuccess(vacancyTime)
                } else {
                    baseView?.modifySensorVacancyTimeFail()
                }
            },{e -> baseView?.modifySensorVacancyTimeFail()
            })
            addOperatorDisposable(disposable)
        }
    }

    override fun readSensor(address: Int) {
        this.baseRepository?.run {
            val disposable = readSensor(address,{ response ->
                if (response?.result == "0") {
                    // The whole response is passed on, so the view reads the sensor fields itself.
                    baseView?.readSensorSuccess(response)
                } else {
                    baseView?.readSensorFail()
                }
            },{e ->
                baseView?.readSensorFail()
            })

            addOperatorDisposable(disposable)
        }
    }
}
