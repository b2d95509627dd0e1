/*
 * Defines the agreement between the sensor information screen and its presenter. Each presenter
 * request about a sensor is answered by a success or failure callback on the view, and most of
 * these callbacks carry the sensor address back.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors.info

import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import java.io.File

interface SensorInfoContract {
    /**
     * Callbacks come in success and failure pairs, and the fragment dismisses its loading
     * indicator in both halves of each pair.
     */
    interface View: BaseView {
        fun showModifySuccess(sensorAddress: Int, name: String)
        fun showModifyFail(sensorAddress: Int)

        fun showDeleteSuccess(sensorAddress: Int)
        fun showDeleteFail(sensorAddress: Int)

        fun showUpdateSuccess(sensorAddress: Int)
        fun showUpdateFail(sensorAddress: Int)

        fun modifySensorSensitivitySuccess()
        fun modifySensorSensitivityFail()

        /**
         * The value is in seconds; the fragment shows it divided by 60 as minutes.
         */
        fun modifySensorVacancyTimeSuccess(vacancyTime: Int)
        fun modifySensorVacancyTimeFail()

        fun readSensorSuccess(sensorReadResponse: SensorReadResponse)
        fun readSensorFail()
    }

    interface Presenter: BasePresenter<View> {
        fun modifyName(sensorAddress: Int, name: String)
        fun deleteSensor(sensorAddress: Int)
        fun updateFw(sensorAddress: Int, file: File)

        /**
         * The fragment takes both values from the same index of the sensitivity and range arrays.
         */
        fun modifySensorSensitivity(sensorAddress: Int, sensitivity: Int, range: Int)
        fun modifySensorVacancyTime(sensorAddress: Int, vacancyTime: Int)

        /**
         * The fragment calls this every 3 seconds while its view exists.
         */
        fun readSensor(address: Int)
    }
}
