/*
 * Forwards the fragment's two requests to a StrutDataRepository and turns each reply into a view
 * callback. A result of "0" counts as success; any other result, or an error, counts as failure.
 * Each subscription is passed to addOperatorDisposable. A null list reply calls neither view
 * method.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.dmx.dmxItems

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class DMXItemsPresenter : DMXItemsContract.Presenter(StrutDataRepository()) {


    override fun getDmxList() {
        baseRepository?.apply {
            // Inside apply, this call resolves to the repository's two-callback getDmxList, not to
            // this override.
            addOperatorDisposable(getDmxList({
                if (it != null) {
                    if ("0" == it.result) {
                        baseView?.showDMXListSuccess(it)
                    } else {
                        baseView?.showDMXListFail()
                    }
                }
            }, {
                baseView?.showDMXListFail()

            }))
        }
    }

    override fun readDmx(address: Int) {
        baseRepository?.apply {
            addOperatorDisposable(readDmx(address, {
                // Unlike the list reply, this reply is used without a null check.
                if ("0" == it.result) {
                    baseView?.showDMXReadSuccess(address, it)
                } else {
                    baseView?.showDMXReadFail(address)
                }
            }, {
                baseView?.showDMXReadFail(address)
            }))
        }
    }

    override fun start() {

    }

}
