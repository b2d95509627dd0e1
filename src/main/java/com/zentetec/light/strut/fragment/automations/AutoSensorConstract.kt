/*
 * Defines the contract between the automation screen and its sensor presenter: the presenter
 * fetches the sensor address list and reads single sensors, and reports each outcome to the View
 * through a success or fail callback that carries the address.
 */
package com.zentetec.light.strut.fragment.automations

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.data.source.StrutDataSource

interface AutoSensorConstract {
    interface View :BaseView {

        fun getSensorListSuccess(addressList: List<Int>?)
        fun getSensorListFail()

        fun readSensorSuccess(address: Int, readResponse: SensorReadResponse)
        fun readSensorFail(address: Int)
    }

    abstract class Presenter(dataSource: StrutDataSource): AbsBasePresenter<View, StrutDataSource>(dataSource){

        /**
         * 获取所有的 SensorList
         * */
        abstract fun getSensorList()

        /**
         * 获取 Sensor 的各项数据
         * */
        abstract fun readSensor(sensorAddress: Int)
    }
}
