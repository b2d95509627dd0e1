/*
 * Sends control and delete requests for favorite fixtures through the shared strut repository and
 * reports each outcome to the attached view. Every request registers its returned subscription
 * with addOperatorDisposable. A null response and an error callback both lead to the view's
 * failure method. If baseRepository is null, no request is made and the view gets no callback.
 */
package com.zentetec.lightcn.strut.fragment.home.favorite

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.data.source.StrutDataSource
import com.zentetec.lightcn.common.realmObject.FixtureObject

class HomeFavoritePresenter : AbsBasePresenter<HomeFavoriteContract.View, StrutDataSource>(StrutDataRepository()),
HomeFavoriteContract.Presenter {

    override fun start() {
    }

    /**
     * Passes the fixed code 4 with the given address. Any non-null response counts as success and
     * is handed to the view unchanged.
     */
    override fun controlAutomation(address: Int) {
        baseRepository?.apply {
            addOperatorDisposable(
                controlAutomation(4, address, {response ->
                    if (response != null) {
                        baseView?.showControlResult(response)
                    } else {
                        baseView?.showControlFail()
                    }
                }, { throwable ->
                    baseView?.showControlFail()
                })
            )
        }
    }

    /**
     * Passes the fixed code 2 with the fixture's addr. The same fixtureObject is handed back on
     * success, so the view can remove that exact item.
     */
    override fun deleteFixture(fixtureObject: FixtureObject) {
        baseRepository?.apply {
            addOperatorDisposable(
                deleteFixture(2, fixtureObject.addr, { response ->
                    if (response != null) {
                        // Only a result equal to "0" counts as a successful delete, ignoring case.
                        // Any other value, or a null result, goes to deleteDeviceFail.
                        if ("0".equals(response.result, true)) {
                            baseView?.deleteDeviceSuccess(fixtureObject)
                        } else {
                            baseView?.deleteDeviceFail()
                        }
                    } else {
                        baseView?.deleteDeviceFail()
                    }
                }, { throwable ->
                    baseView?.deleteDeviceFail()
                })
            )
        }
    }
}
