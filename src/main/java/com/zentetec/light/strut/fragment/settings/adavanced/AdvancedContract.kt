/*
 * Declares the view and presenter pair for the advanced settings page. The presenter can fetch the
 * latest firmware, check firmware downloads and upload a log file to the cloud. Results come back
 * through the view callbacks, and isJustdownload travels with both the request and its result.
 * uploadFileToCloudResult and checkFwDownloadOver have empty default bodies, so a view only
 * overrides the ones it needs.
 */
package com.zentetec.light.strut.fragment.settings.adavanced

import com.zentetec.light.common.AbsBasePresenter
import com.zentetec.light.common.BaseView
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.source.StrutDataSource

/**
 * Description: Advanced page
 */

interface AdvancedContract {

    interface View : BaseView {
        fun getlatestFWFail(isJustdownload: Boolean)

        fun getlatestFWSuccess(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean)

        fun uploadFileToCloudResult(isComplete: Boolean){}

        fun checkFwDownloadOver(isJustdownload: Boolean){}

    }

    abstract class Presenter(dataSource: StrutDataSource) :
        AbsBasePresenter<View, StrutDataSource>(dataSource) {

        abstract fun strutGetLatestFirmware(isJustdownload: Boolean)

        abstract fun checkAllFwDownload(
            getLatestFwResponse: GetLatestFwResponse,
            isJustdownload: Boolean,
        )

        abstract fun uploadFileToCloud()
    }
}
