/*
 * Defines the view and presenter pair for configuring one fixture: the presenter's configFixture
 * sends the settings, and the view learns the outcome through configFixtureSuccess or
 * configFixtureFail.
 */
package com.zentetec.light.strut.fragment.fixtureSetting.fixtureConfiguration

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource

interface FixtureConfigContract {

    interface View : BaseView {
        fun configFixtureSuccess()
        fun configFixtureFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {

        /**
         * 配置单灯参数
         * @param dimmingCurve 调光曲线
         */
        abstract fun configFixture(action: Int, addr: Int, dimmingCurve: Int,onRate:Int,offRate:Int)
    }
}
