/*
 * Implements the automations presenter over a StrutDataRepository: each method starts one
 * repository call, keeps its disposable through addOperatorDisposable and sends the outcome to the
 * view. A response counts as success only when its result is "0"; any other result, a null
 * response or an error goes to the matching fail callback.
 */
package com.zentetec.light.strut.fragment.home.automations

import com.zentetec.light.common.data.source.StrutDataRepository
import io.reactivex.functions.Consumer

class HomeAutoPresenter : HomeAutoContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    override fun getAutoAddressList() {
        // If baseRepository is null, nothing is requested and no view callback follows.
        baseRepository?.let {
            addOperatorDisposable(
                it.getAutomationList(
                    5, Consumer {
                        if(it?.result == "0") {
                            // baseView?. skips the view update when no view is attached.
                            baseView?.showAutoAddressList(it)
                        } else {
                            baseView?.showAutoAddressListFail()
                        }
                    },
                    Consumer {
                        baseView?.showAutoAddressListFail()
                    }
                )
            )
        }

    }

    override fun readAutomation(autoAddress: Int) {
        baseRepository?.let {
            addOperatorDisposable(
                it.readAutomation(
                    3,
                    autoAddress,
                    Consumer {
                        // The fragment reads the next queued address after either callback, so
                        // success and failure both advance its queue.
                        if(it?.result == "0") {
                            baseView?.showAutoReadDetail(it)
                        } else {
                            baseView?.showAutoDetailFail()
                        }
                    },
                    Consumer {
                        baseView?.showAutoDetailFail()
                    }
                )
            )
        }
    }

    override fun controlAutomation(autoAddr: Int) {
        baseRepository?.let {
            addOperatorDisposable(
                it.controlAutomation(
                    4,
                    autoAddr,
                    Consumer {
                        if(it?.result == "0") {
                            baseView?.showControlResult(it)
                        } else {
                            baseView?.showControlFail()
                        }
                    },
                    Consumer {
                        baseView?.showControlFail()
                    }
                )
            )
        }
    }

}
