/*
 * Presenter for the control configuration screen that runs two repository queries and maps each
 * outcome onto the view's success or failure callback. Each query's disposable is registered
 * through addOperatorDisposable, and baseView is read with a safe call, so no callback is made
 * while it is null.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource

class ControlConfigPresenter : AbsBasePresenter<ControlConfigContract.View, StrutDataSource>(
        StrutDataRepository()), ControlConfigContract.Presenter {
    override fun start() {

    }

    override fun getDmxModuleInfo() {
        // When baseRepository is null, nothing is requested and the view gets no callback.
        baseRepository?.run {
            // Only a reply whose result is "0" counts as success; a different result, a null reply
            // or the error lambda all call showDMXModuleInfoFail.
            addOperatorDisposable(getDmxModuleInfo(6,
                    { info ->
                        if (info != null) {
                            if ("0" == info.result) {
                                baseView?.showDMXModuleInfo(info)
                            } else {
                                baseView?.showDMXModuleInfoFail()
                            }
                        } else {
                            baseView?.showDMXModuleInfoFail()
                        }
                    }, {
                baseView?.showDMXModuleInfoFail()
            }
            ))
        }
    }

    override fun checkBuiltIn() {
        baseRepository?.run {
            // Same success rule as getDmxModuleInfo, mapped onto showBuiltIn or showBuiltInFail.
            addOperatorDisposable(getInputList(5,
                    { input ->
                        if (input != null) {
                            if ("0" == input.result) {
                                baseView?.showBuiltIn()
                            } else {
                                baseView?.showBuiltInFail()
                            }
                        } else {
                            baseView?.showBuiltInFail()
                        }
                    }, {
                baseView?.showBuiltInFail()
            }
            ))
        }
    }
}
