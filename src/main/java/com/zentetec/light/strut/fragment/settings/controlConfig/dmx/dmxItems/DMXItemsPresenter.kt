/*
 * Connects StrutDataRepository to the DMX item view. Each request passes a success and an error
 * Consumer to the repository, treats a result of "0" as success, and forwards the outcome to the
 * attached view, if any.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.dmx.dmxItems

import com.zentetec.light.common.data.source.StrutDataRepository

import io.reactivex.functions.Consumer

class DMXItemsPresenter : DMXItemsContract.Presenter(StrutDataRepository()) {

    override fun start() {
    }
    override fun getDmxList() {
        baseRepository?.apply {
            addOperatorDisposable(getDmxList(Consumer {
                // A null list response returns without calling the view, so neither list callback
                // fires.
                if (it == null) return@Consumer
                if ("0" == it.result)
                    baseView?.showDMXListSuccess(it)
                else {
                    baseView?.showDMXListFail()
                }
            }, Consumer {
                baseView?.showDMXListFail()
            }))
        }
    }

    override fun readDmx(address: Int) {
        baseRepository?.apply {
            addOperatorDisposable(readDmx(address,Consumer {
                if ("0" == it.result) {
                    baseView?.showDMXReadSuccess(address,it)
                }else{
                    baseView?.showDMXReadFail(address)
                }
            }, Consumer {
                baseView?.showDMXReadFail(address)
            }))
        }
    }
}
