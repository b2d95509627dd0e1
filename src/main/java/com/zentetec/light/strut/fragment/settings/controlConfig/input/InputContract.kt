/*
 * Pairs a presenter, built on a StrutDataSource, that must implement getInputList with a view that
 * receives either a success or a failure callback for that fetch.
 */
package com.zentetec.light.strut.fragment.settings.controlConfig.input

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.source.StrutDataSource

interface InputContract {

    abstract class Presenter(dataSource: StrutDataSource) : AbsBasePresenter<View?, StrutDataSource?>(dataSource) {
        abstract fun getInputList()
    }

    interface View : BaseView {
        fun showInputList()
        fun showInputListFail()
    }

}
