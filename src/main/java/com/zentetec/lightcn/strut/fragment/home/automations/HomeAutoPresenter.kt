/*
 * Forwards each automation request to StrutDataRepository and maps its two callbacks onto the
 * view. A reply counts as success only when its result field equals the string "0". Any other
 * value, a null reply, or the error callback goes to the matching failure method. Each returned
 * disposable is registered with addOperatorDisposable, and nothing is requested if baseRepository
 * is null.
 */
package com.zentetec.lightcn.strut.fragment.home.automations

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class HomeAutoPresenter : HomeAutoContract.Presenter(StrutDataRepository()) {
    override fun getAutoAddressList() {
        baseRepository?.let {
            addOperatorDisposable(
                it.getAutomationList(5, {
                    // Comparing the literal to it?.result also handles a null reply, which then
                    // falls through to the failure branch.
                    if ("0" == it?.result) {
                        baseView?.showAutoAddressList(it)
                    }else{
                        baseView?.showAutoAddressListFail()
                    }
                }, {
                    baseView?.showAutoAddressListFail()
                })
            )
        }
    }

    override fun readAutomation(autoAddress: Int) {
        baseRepository?.let{
            addOperatorDisposable(
                it.readAutomation(3, autoAddress,
                    {
                        if ("0" == it?.result) {
                            baseView?.showAutoReadDetail(it)
                        }else{
                            baseView?.showAutoDetailFail()
                        }
                    },
                    {
                        baseView?.showAutoDetailFail()
                    }
                )
            )
        }
    }

    override fun controlAutomation(autoAddr: Int) {
        baseRepository?.let{
            addOperatorDisposable(
                it.controlAutomation(4, autoAddr,
                    {
                        if ("0" == it?.result) {
                            baseView?.showControlResult(it)
                        }else{
                            baseView?.showControlFail()
                        }
                    },
                    {
                        baseView?.showControlFail()
                    }
                )
            )
        }
    }

    override fun start() {
    }
}
