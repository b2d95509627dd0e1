/*
 * Declares the contract between a sensor info screen and its presenter. The Presenter takes
 * requests addressed by sensor address: firmware update from a file, delete, rename, read,
 * sensitivity change and vacancy time change. View declares a success and a failure callback
 * matching each of these six requests.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors.info

import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.SensorReadResponse
import java.io.File

interface SensorInfoContract {

    interface View: BaseView {

        fun modifySensorVacancyTimeSuccess(vacancyTime:Int)

        fun modifySensorVacancyTimeFail()

        fun showUpdateSuccess(sensorAddress: Int)

        fun showUpdateFail(sensorAddress: Int)

        fun showDeleteSuccess(sensorAddress: Int)

        fun showDeleteFail(sensorAddress: Int)

        /**
         * The success callback carries the new name along with the address, while the failure
         * callback carries only the address.
         */
        fun showModifySuccess(sensorAddress: Int, name:String)

        fun showModifyFail(sensorAddress: Int)

        /**
         * A successful read delivers the whole SensorReadResponse, and a failed read passes no
         * details.
         */
        fun readSensorSuccess(sensorReadResponse: SensorReadResponse)

        fun readSensorFail()

        fun modifySensorSensitivitySuccess()

        fun modifySensorSensitivityFail()
    }

    /**
     * BasePresenter is typed on this contract's View, so the presenter works with this View
     * interface.
     */
    interface Presenter: BasePresenter<View> {

        /**
         * The firmware image is passed as a File, not as raw bytes.
         */
        fun updateFw(sensorAddress: Int, file: File)

        fun deleteSensor(sensorAddress: Int)

        fun modifyName(sensorAddress: Int, name:String)

        fun readSensor(address: Int)

        fun modifySensorSensitivity(sensorAddress: Int, sensitivity: Int, range: Int)

        fun modifySensorVacancyTime(sensorAddress: Int, vacancyTime: Int)
    }

}
