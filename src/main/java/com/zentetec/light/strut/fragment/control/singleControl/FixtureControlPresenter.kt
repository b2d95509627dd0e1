/*
 * Sends on/off and dimming commands for a single fixture through a StrutDataRepository, and
 * updates the control view only after the device confirms. Each call registers its subscription
 * with addOperatorDisposable. A response whose result is "0" counts as success. A null response,
 * any other result, or an error leaves the view unchanged.
 */
package com.zentetec.light.strut.fragment.control.singleControl

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.strut.fragment.control.ControlBaseContract

class FixtureControlPresenter
    : AbsBasePresenter<ControlBaseContract.ControlView, StrutDataSource>(StrutDataRepository()),
    ControlBaseContract.ControlPresenter<ControlBaseContract.ControlView> {


    override fun start() {

    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureStatus(4, address, level, status, {
                it?.let { response ->
                    if ("0" == response.result) {
                        // Shows the requested status, not a value read back from the response.
                        baseView?.showOnOff(status)
                    }
                }
            }, {}))
        }
    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.let { repository ->
            addOperatorDisposable(repository.controlFixtureLevel(4, address, level, {
                it?.let { response ->
                    if ("0" == response.result) {
                        baseView?.showLevel(level)
                    }
                }
            }, {}))
        }
    }
}
