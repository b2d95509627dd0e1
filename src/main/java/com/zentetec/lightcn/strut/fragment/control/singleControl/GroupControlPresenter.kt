/*
 * Presenter for group control that sends group on/off and group level commands to the repository
 * and updates the control view only when the reply's result is exactly "0". Each request's
 * disposable is passed to addOperatorDisposable. Error callbacks are empty, so failures and
 * non-"0" replies leave the view unchanged. If baseRepository is null, nothing is sent, and view
 * updates are skipped when baseView is null.
 */
package com.zentetec.lightcn.strut.fragment.control.singleControl

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.strut.fragment.control.ControlBaseContract

class GroupControlPresenter :
    AbsBasePresenter<ControlBaseContract.ControlView, StrutDataSource>(StrutDataRepository()),
    ControlBaseContract.ControlPresenter<ControlBaseContract.ControlView> {
    override fun start() {
    }

    override fun turnOnOff(address: Int, level: Int, status: Boolean) {
        baseRepository?.run {
            // The device argument is fixed at 4 for every group on/off command; the caller
            // supplies only the address, level and status.
            addOperatorDisposable(controlGroupStatus(device = 4,
                address = address,
                level = level,
                state = status,
                success = {
                    if (null != it && "0" == it.result) {
                        baseView?.run {
                            // The view gets the status that was requested, not a value read from
                            // the reply, so it reflects what was asked once the command succeeds.
                            showOnOff(status)
                        }
                    }
                },
                error = {
                })
            )

        }
    }

    override fun setLevel(address: Int, level: Int) {
        baseRepository?.run {
            addOperatorDisposable(controlGroupLevel(device = 4,
                address = address,
                level = level,
                success = {
                    if (null != it && "0" == it.result) {
                        baseView?.run {
                            // As with on/off, the level shown is the one sent, echoed back only
                            // after a "0" result.
                            showLevel(level)
                        }
                    }
                },
                error = {
                })
            )
        }
    }
}
