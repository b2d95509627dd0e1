/*
 * Defines the view and presenter roles for the sensor screens. Each of the presenter's five
 * requests reports back through a pair of success and failure view callbacks, which carry the
 * address where one applies. The view callbacks have empty default bodies, so an implementing
 * screen overrides only the results it handles.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.sensors

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.SensorReadResponse

interface SensorContract {

    interface View : BaseView{

        fun showList(addressList : List<Int>?) {}
        fun showListFail() {}
        fun showRead(address : Int, readResponse : SensorReadResponse){}
        fun showReadFail(address: Int){}
        fun showModifySuccess(address: Int, paramsJsonObj: JsonObject){}
        fun showModifyFail(address: Int, paramsJsonObj: JsonObject){}
        fun showDeleteSuccess(address : Int){}
        fun showDeleteFail(address : Int){}
        fun showSearchSuccess(addressList: List<Int>?){}
        fun showSearchFail(){}
    }

    interface Presenter<T : View> : BasePresenter<T> {

        fun getSensorList()
        fun readSensor(address : Int)
        fun modifySensor(address: Int, paramsJsonObj : JsonObject)
        fun deleteSensor(address : Int)
        fun searchSensor()
    }
}
