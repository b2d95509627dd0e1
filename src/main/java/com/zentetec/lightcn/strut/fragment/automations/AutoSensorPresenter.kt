/*
 * Implements the sensor presenter over a StrutDataRepository created for each instance. Each
 * method starts one repository request, passes the returned subscription to addOperatorDisposable,
 * and maps the reply onto the View: a non-null response whose result equals "0" is success, and
 * anything else or an error is failure.
 */
package com.zentetec.lightcn.strut.fragment.automations

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class AutoSensorPresenter : AutoSensorConstract.Presenter(StrutDataRepository()) {

    override fun start() {
    }

    override fun getSensorList() {
        baseRepository?.run {
            addOperatorDisposable(
                getSensorList(
                    { response ->
                        if (response?.result == "0") {
                            baseView?.getSensorListSuccess(response.addr)
                        } else {
                            // A null response also lands here, because the safe call makes the
                            // comparison with "0" false.
                            baseView?.getSensorListFail()
                        }
                    },
                    { t: Throwable? ->
                        baseView?.getSensorListFail()
                    })
            )
        }
    }

    override fun readSensor(sensorAddress: Int) {
        baseRepository?.run {
            addOperatorDisposable(
                readSensor(
                    sensorAddress,
                    { response ->
                        if (response?.result == "0") {
                            // The address passed in is captured by the lambda and echoed back, so
                            // the View can match the reply to its queue.
                            baseView?.readSensorSuccess(sensorAddress, response)
                        } else {
                            baseView?.readSensorFail(sensorAddress)
                        }
                    },
                    { t: Throwable? ->
                        baseView?.readSensorFail(sensorAddress)
                    }
                )
            )
        }
    }
}
