/*
 * Presenter for a sensor info screen that sends sensor renames, deletion, firmware uploads,
 * sensitivity and vacancy-time changes, and reads to a StrutDataRepository it creates at
 * construction, then reports each outcome to the attached view. Every repository call runs inside
 * baseRepository?.also, passes a success and an error callback, and registers the returned
 * disposable through addOperatorDisposable. A success callback counts a result of "0" as success
 * and anything else as failure. Firmware updates also keep the "key_is_now_on_ota" preference in
 * step with the upload.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors.info

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.utils.PrefUtils

import java.io.File

class SensorInfoPresenter :
    AbsBasePresenter<SensorInfoContract.View, StrutDataSource>(
        StrutDataRepository()
    ), SensorInfoContract.Presenter {
    override fun start() {
    }

    override fun modifyName(sensorAddress: Int, name: String) {
        baseRepository?.also {
            // A null response counts as failure, because null?.result gives null, which is not
            // equal to "0".
            addOperatorDisposable(it.modifySensorName(sensorAddress, name, { response ->
                if (response?.result == "0")
                    baseView?.showModifySuccess(sensorAddress, name)
                else baseView?.showModifyFail(sensorAddress)
            }, {
                baseView?.showError()
            })
            )
        }
    }

    override fun deleteSensor(sensorAddress: Int) {
        baseRepository?.also {
            addOperatorDisposable(it.deleteSensor(sensorAddress, { response ->
                if (response?.result == "0")
                    baseView?.showDeleteSuccess(sensorAddress)
                else baseView?.showDeleteFail(sensorAddress)
            }, {
                baseView?.showError()
            })
            )
        }
    }


    override fun updateFw(
        sensorAddress: Int, file: File
    ) {
        baseRepository?.also {
            // The flag is set before the upload starts and cleared in both callbacks, so it is
            // true only from the start of the upload until one of them runs.
            PrefUtils.writeBoolean("key_is_now_on_ota", true)
            addOperatorDisposable(it.uploadFwFileWithAddress(null,"DCM",sensorAddress,file,
                { otaResponse ->
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    if (otaResponse?.result == "0") {
                        baseView?.showUpdateSuccess(sensorAddress)
                    } else {
                        baseView?.showUpdateFail(sensorAddress)
                    }
                },
                {
                    PrefUtils.writeBoolean("key_is_now_on_ota", false)
                    baseView?.showError()
                }
            ))
        }
    }

    override fun modifySensorSensitivity(
        sensorAddress: Int,
        sensitivity: Int,
        range: Int
    ) {
        baseRepository?.also {
            addOperatorDisposable(it.modifySensorSensitivity(sensorAddress, sensitivity, range,
                {
                    // Here `it` is the response passed to the lambda, which hides the repository
                    // `it` from the enclosing also block.
                    if (it?.result == "0")
                        baseView?.modifySensorSensitivitySuccess()
                    else baseView?.modifySensorSensitivityFail()
                },
                {
                    // Unlike modifyName and deleteSensor, an error here is reported as an ordinary
                    // failure rather than through showError.
                    baseView?.modifySensorSensitivityFail()
                })
            )
        }
    }

    override fun modifySensorVacancyTime(sensorAddress: Int, vacancyTime: Int) {
        baseRepository?.also {
            addOperatorDisposable(it.modifySensorVacancyTime(sensorAddress, vacancyTime,
                {
                    if (it?.result == "0")
                        // The view gets back the requested vacancyTime, not a value read from the
                        // response.
                        baseView?.modifySensorVacancyTimeSuccess(vacancyTime)
                    else baseView?.modifySensorVacancyTimeFail()
                },
                {
                    baseView?.modifySensorVacancyTimeFail()
                })
            )
        }
    }

    override fun readSensor(address: Int) {
        baseRepository?.also {
            addOperatorDisposable(it.readSensor(address, { response ->
                if (response?.result == "0")
                    // The whole response is passed on, so the view reads the sensor data from it.
                    baseView?.readSensorSuccess(response)
                else baseView?.readSensorFail()
            }, {
                baseView?.readSensorFail()
            })
            )
        }
    }
}
