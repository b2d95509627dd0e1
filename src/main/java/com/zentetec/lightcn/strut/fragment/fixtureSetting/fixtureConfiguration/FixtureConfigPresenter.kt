/*
 * Presenter that sends one fixture configuration request and reports success only when the reply's
 * result is exactly "0". A non-"0" result and a request error both call configFixtureFail, and the
 * request's disposable is registered with addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting.fixtureConfiguration

import com.zentetec.lightcn.common.data.source.StrutDataRepository

class FixtureConfigPresenter : FixtureConfigContract.Presenter(StrutDataRepository()) {
    override fun start() {
    }

    override fun configFixture(action: Int, addr: Int, dimmingCurve: Int, onRate: Int, offRate: Int) {
        baseRepository?.run {
            addOperatorDisposable(configureFixture(action, addr, dimmingCurve, onRate, offRate,
                success = {
                    it?.run {
                        // This compares with ==, so it is case-sensitive, unlike the equals(...,
                        // true) checks in FixtureSettingPresenter.
                        val success = "0" == result
                        if (success) {
                            baseView?.configFixtureSuccess()
                        } else {
                            baseView?.configFixtureFail()
                        }
                    }
                },
                error = {
                    baseView?.configFixtureFail()
                }
            ))
        }
    }
}
