/*
 * Sends one fixture's configuration through the repository's configureFixture and relays the reply
 * to the view. The returned disposable is registered with addOperatorDisposable. A reply whose
 * result is "0" calls configFixtureSuccess, any other result calls configFixtureFail, and the
 * error consumer also calls configFixtureFail.
 */
package com.zentetec.light.strut.fragment.fixtureSetting.fixtureConfiguration

import com.zentetec.light.common.data.source.StrutDataRepository

import io.reactivex.functions.Consumer

class FixtureConfigPresenter : FixtureConfigContract.Presenter(StrutDataRepository()) {

    override fun configFixture(action: Int, addr: Int, dimmingCurve: Int,onRate:Int,offRate:Int) {
        getBaseRepository()?.run {
            addOperatorDisposable(
                configureFixture(action, addr,
                        dimmingCurve,onRate,offRate,
                    Consumer {
                        // A null reply calls neither view method, so the view gets no answer.
                        if (it != null) {
                            if ("0" == it.result) {
                                getBaseView()?.configFixtureSuccess()
                            } else {
                                getBaseView()?.configFixtureFail()
                            }
                        }
                    },
                    Consumer {
                        getBaseView()?.configFixtureFail()
                    })
            )
        }
    }

    override fun start() {
    }
}
