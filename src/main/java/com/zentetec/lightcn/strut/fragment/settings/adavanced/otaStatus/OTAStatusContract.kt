/*
 * Pairs a view that receives either an all-status response or a failure notice with an abstract
 * presenter, built on a StrutDataSource, whose getAllOTAStatus requests that status.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced.otaStatus

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface OTAStatusContract {
    /**
     * View.
     */
    interface View : BaseView {
        /**
         * Takes no arguments, so a failure reaches the view without any reason attached.
         */
        fun showOTAStatusFail()
        fun showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse)
    }

    /**
     * presenter.
     */
    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {
        abstract fun getAllOTAStatus()
    }
}
