/*
 * Defines the contract between the automation fragments and their sensor presenter: the presenter
 * requests the sensor address list and single sensor reads, and reports each outcome to the
 * attached View through a paired success or fail callback.
 */
package com.zentetec.lightcn.strut.fragment.automations

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface AutoSensorConstract {
    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun getSensorList()

        abstract fun readSensor(sensorAddress: Int)
    }

    interface View : BaseView {

        fun getSensorListSuccess(addressList: MutableList<Int>?)

        fun getSensorListFail()

        fun readSensorSuccess(address: Int, readResponse: SensorReadResponse)

        fun readSensorFail(address: Int)
    }
}
