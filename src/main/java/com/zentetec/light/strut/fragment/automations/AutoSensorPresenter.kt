/*
 * Implements the automation sensor presenter on top of a StrutDataRepository, turning repository
 * results into View callbacks. Each call subscribes through the repository with a success consumer
 * and an error consumer, and registers the returned disposable with addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.automations

import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import io.reactivex.functions.Consumer

class AutoSensorPresenter :
    AutoSensorConstract.Presenter(StrutDataRepository()) {
    override fun getSensorList() {
        // Nothing is requested when there is no repository, and view callbacks are skipped while
        // baseView is null.
        baseRepository?.also {
            addOperatorDisposable(
                it.getSensorList(
                    Consumer { sensorListResponse->
                        if (sensorListResponse?.result == "0") {
                            baseView?.getSensorListSuccess(sensorListResponse.addr)
                        } else {
                            baseView?.getSensorListFail()
                        }
                    },

                    Consumer {
                        baseView?.getSensorListFail()
                    }
                )
            )
        }
    }

    override fun readSensor(sensorAddress: Int) {
        baseRepository?.also {
            addOperatorDisposable(
                it.readSensor(
                    sensorAddress,

                    {readResponse->
                        if (readResponse?.result == "0") {
                            // The requested address is passed back so the view can match the reply
                            // to its request.
                            baseView?.readSensorSuccess(sensorAddress, readResponse)
                        } else {
                            baseView?.readSensorFail(sensorAddress)
                        }
                    },

                    {
                        baseView?.readSensorFail(sensorAddress)
                    }
                )
            )
        }
    }

    override fun start() {

    }
}
