/*
 * Presenter that sends on/off and level commands for one fixture address through the strut
 * repository, and updates the view only when the response result is "0". Each request's disposable
 * is handed to the base presenter; a failed request leaves the view unchanged.
 */
package com.zentetec.lightcn.strut.fragment.control.singleControl

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

class FixtureControlPresenter : AbsBasePresenter<ControlBaseContract.ControlView, StrutDataSource>(StrutDataRepository()),
        ControlBaseContract.ControlPresenter<ControlBaseContract.ControlView> {
    override fun start() {
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        // With no repository, no command is sent and the view stays as it is.
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureStatus(4, address, level, status, { response ->
                response?.let {
                    if ("0" == response.result) {
                        // Shows the status that was requested, not a value read back from the
                        // response.
                        baseView?.showOnOff(status)
                    }

                }
            }, { }))
        }


    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.let {
            addOperatorDisposable(it.controlFixtureLevel(4, address, level,
                    { response ->
                        response?.let {
                            if ("0" == response.result) {
                                // Echoes the level that was sent: setLevel(12, 80) shows 80 once
                                // the result is "0".
                                baseView?.showLevel(level)
                            }

                        }
                    },
                    { }))
        }

    }
}
