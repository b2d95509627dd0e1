/*
 * Contract for fixture configuration: the view is told only whether the change succeeded, and the
 * presenter sends one configuration made of action, address, dimming curve and on and off rates.
 */
package com.zentetec.lightcn.strut.fragment.fixtureSetting.fixtureConfiguration

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface FixtureConfigContract {
    interface View : BaseView {
        fun configFixtureSuccess()
        fun configFixtureFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun configFixture(action:Int,addr: Int, dimmingCurve: Int, onRate: Int, offRate: Int)

    }
}
