/*
 * Pairs a view and presenter for enabling or disabling one automation. The presenter takes the
 * automation's address and the new state, then reports back through one of two view callbacks.
 */
package com.zentetec.lightcn.strut.fragment.home.automations.dialog

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface HomeAutoSwitchConstract {

    interface View : BaseView {


        fun showModifySuccess()

        fun showModifyFail()

    }

    abstract class Presenter(dataSource : StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun switchAutomation(autoAddr : Int, enable : Boolean)


    }
}
