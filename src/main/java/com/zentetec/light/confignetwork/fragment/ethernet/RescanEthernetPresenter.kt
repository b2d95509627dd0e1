/*
 * Checks an IP address through ConfigNetDataRepository and maps the reply onto the view: any
 * non-null JSON object means valid, a null reply means invalid, and an error calls showError.
 */
package com.zentetec.light.confignetwork.fragment.ethernet

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.confignetwork.source.ConfigNetDataRepository
import com.zentetec.light.confignetwork.source.ConfigNetDataSource

class RescanEthernetPresenter :
        AbsBasePresenter<RescanEthernetContract.View, ConfigNetDataSource>(ConfigNetDataRepository()),
        RescanEthernetContract.Presenter {
    override fun start() {}
    override fun checkCpuWithIP(ip: String) {
        // With no repository nothing is requested and the view receives no callback.
        baseRepository?.let {
            // The returned disposable is registered with the base presenter.
            addOperatorDisposable(
                    it.checkIpAddress(
                        ip,
                        { jsonObject ->
                            if (jsonObject != null) {
                                baseView?.showIpValid(ip)
                            } else {
                                baseView?.showIpInvalid()
                            }
                        },
                        {
                            // Failures go to showError rather than showIpInvalid.
                            baseView?.showError()
                        }
                    )
            )
        }
    }
}
