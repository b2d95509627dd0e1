/*
 * Requests OTA status through a repository and passes the outcome to the attached view: a non-null
 * response goes to showOTAStatusResult, while a null response or an error both go to
 * showOTAStatusFail.
 */
package com.zentetec.light.strut.fragment.settings.adavanced.otaStatus

import com.zentetec.light.common.data.source.StrutDataRepository

class OTAStatusPresenter : OTAStatusContract.Presenter(StrutDataRepository()) {
    override fun getAllOTAStatus() {
        baseRepository?.let { repository ->
            addOperatorDisposable(
                repository.getAllOTAStatus(2, { response ->
                    if (response != null) {
                        baseView?.showOTAStatusResult(response)
                    } else {
                        baseView?.showOTAStatusFail()
                    }
                }, {
                    baseView?.showOTAStatusFail()
                })
            )
        }
    }

    override fun start() {
    }
}
