/*
 * Declares the input-list screen's contract: a view that is told whether fetching the list
 * succeeded or failed, and a presenter bound to a StrutDataSource that starts the fetch.
 */
package com.zentetec.lightcn.strut.fragment.settings.controlConfig.input

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface InputContract {
    interface View : BaseView {
        fun showInputList()
        fun showInputListFail()
    }

    abstract class Presenter (dataSource: StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun getInputList()
    }
}
