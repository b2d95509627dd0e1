/*
 * Declares the contract between the automation switch dialog and its presenter: the presenter
 * takes an automation address and an enable flag, and reports the outcome through the view's
 * success or failure callback.
 */
package com.zentetec.light.strut.fragment.home.automations.dialog

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource

interface HomeAutoSwitchConstract {

    interface View : BaseView {
        fun showModifySuccess()
        fun showModifyFail()
    }

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<HomeAutoSwitchConstract.View, StrutDataSource>(dataSource) {
        abstract fun switchAutomation(autoAddr: Int, enable: Boolean)
    }
}
