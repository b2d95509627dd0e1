/*
 * Fetches all OTA status from a new StrutDataRepository and passes each outcome to the attached
 * view.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced.otaStatus

import com.zentetec.lightcn.common.data.source.StrutDataRepository

/**
 * OTAStatusPresenter
 */
class OTAStatusPresenter : OTAStatusContract.Presenter(StrutDataRepository()) {

    override fun start() {
        // No - op.
    }

    /**
     * Does nothing when baseRepository is null; otherwise it requests status with argument 2 and
     * sends a non-null reply to showOTAStatusResult, and a null reply or an error to
     * showOTAStatusFail.
     */
    override fun getAllOTAStatus() {
        baseRepository?.apply {
            addOperatorDisposable(
                getAllOTAStatus(2,
                    {
                        if (it != null) {
                            baseView?.showOTAStatusResult(it)
                        } else {
                            baseView?.showOTAStatusFail()
                        }
                    },
                    {
                        baseView?.showOTAStatusFail()
                    })
            )
        }
    }
}
