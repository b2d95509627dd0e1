/*
 * Forwards automation-control and fixture-deletion requests from the view to a StrutDataRepository
 * and reports each outcome back to the view, registering every returned disposable with
 * addOperatorDisposable; when no repository is set, nothing is sent.
 */
package com.zentetec.light.strut.fragment.home.favorite

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.data.source.StrutDataSource
import com.zentetec.light.common.realmObject.FixtureObject

class HomeFavoritePresenter : AbsBasePresenter<HomeFavoriteContract.View, StrutDataSource>(StrutDataRepository()), HomeFavoriteContract.Presenter {

    override fun controlAutomation(address: Int) {
        baseRepository?.let {
            // A null response is reported as a control failure, the same as the error callback.
            addOperatorDisposable(it.controlAutomation(4, address, {
                if (it == null) {
                    baseView?.showControlFail()
                } else {
                    baseView?.showControlResult(it)
                }
            }, {
                baseView?.showControlFail()
            }))
        }
    }

    override fun deleteFixture(fixtureObject: FixtureObject) {
        baseRepository?.let {
            addOperatorDisposable(it.deleteFixture(2, fixtureObject.addr, {
                if (it != null) {
                    // Only a result of "0" means success; a null response triggers no view
                    // callback at all.
                    if ("0".equals(it.result, true)) {
                        baseView?.deleteDeviceSuccess(fixtureObject)
                    } else {
                        baseView?.deleteDeviceFail()
                    }
                }
            }, {
                baseView?.deleteDeviceFail()
            }))
        }
    }

    /**
     * Nothing is loaded on start.
     */
    override fun start() {

    }
}
