/*
 * Defines the contract for the OTA status screen: the view receives either a full status response
 * or a failure, and the presenter fetches all statuses through a StrutDataSource.
 */
package com.zentetec.light.strut.fragment.settings.adavanced.otaStatus

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.source.StrutDataSource

interface OTAStatusContract {

    interface View : BaseView{
        fun  showOTAStatusResult(allOTAStatusResponse: AllOTAStatusResponse)
        fun showOTAStatusFail()
    }

    abstract class Presenter(dataSource: StrutDataSource): AbsBasePresenter<View, StrutDataSource>(dataSource){
        abstract fun getAllOTAStatus()
    }

}
