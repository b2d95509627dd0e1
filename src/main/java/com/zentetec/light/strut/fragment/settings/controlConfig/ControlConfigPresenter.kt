/*
 * Runs the two repository requests behind the control configuration screen and turns each outcome
 * into one view callback. A response counts as success only when it is non-null and its result is
 * "0". A null response, any other result and an error all take the failure path. Each subscription
 * is handed to addOperatorDisposable.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource

class ControlConfigPresenter :AbsBasePresenter<ControlConfigContract.View, StrutDataSource>(
    StrutDataRepository()
),
    ControlConfigContract.Presenter
{

    override fun start() {
    }

    // On success the view reads the inputs from Realm itself, so showBuiltIn receives no data.
    override fun checkBuiltIn() {

        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.getInputList(5,
                    {
                        if (it != null){
                            if ("0" == it.result){
                                baseView?.showBuiltIn()
                            } else {
                                baseView?.showBuiltInFail()
                            }
                        }else {
                            baseView?.showBuiltInFail()
                        }
                    },
                    {
                        baseView?.showBuiltInFail()
                    })
            )
        }

    }


    // The fragment calls this after a failed input check or when no input above 2 was found; on
    // success it passes the whole response to the view.
    override fun getDmxModuleInfo() {
        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.getDmxModuleInfo(6,
                    {response ->
                        if (response != null){
                            if ("0" == response.result){
                                baseView?.showDMXModuleInfo(response)
                            } else {
                                baseView?.showDMXModuleInfoFail()
                            }
                        }else {
                            baseView?.showDMXModuleInfoFail()
                        }
                    },
                    {
                        baseView?.showDMXModuleInfoFail()
                    })
            )
        }
    }
}
