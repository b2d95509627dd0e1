/*
 * Pairs a sensor screen with its presenter: the presenter exposes five operations keyed by integer
 * sensor address, and the view gets a result and a failure callback for each. Every view callback
 * has an empty default body, so a view overrides only those it uses.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.sensors

import com.google.gson.JsonObject
import com.zentetec.light.common.BasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.SensorReadResponse

interface SensorContract {

    interface Presenter<T> : BasePresenter<T> {
        fun getSensorList()

        fun readSensor(address: Int)

        fun modifySensor(address: Int, paramsJsonObj: JsonObject)

        fun deleteSensor(address: Int)

        fun searchSensor()
    }

    interface View : BaseView {

        fun showList(addressList: List<Int>?) {

        }

        fun showListFail() {

        }

        /**
         * The read response is passed only on success; the failure callback reports just the
         * address.
         */
        fun showRead(address: Int, readResponse: SensorReadResponse) {

        }

        fun showReadFail(address: Int) {

        }

        fun showModifySuccess(address: Int, paramsJsonObj: JsonObject) {

        }

        fun showModifyFail(address: Int, paramsJsonObj: JsonObject) {

        }

        fun showDeleteSuccess(address: Int) {

        }

        fun showDeleteFail(address: Int) {

        }

        fun showSearchSuccess(addressList: List<Int>?) {

        }

        fun showSearchFail() {

        }

    }

}
