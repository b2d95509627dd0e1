/*
 * Declares the contract for the advanced settings screen: fetching the latest firmware, checking
 * that all firmware files are downloaded, and uploading a file to the cloud. The isJustdownload
 * flag travels from each presenter call back to the matching view callback. checkFwDownloadOver
 * and uploadFileToCloudResult have empty default bodies, so a view overrides them only when it
 * needs them.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced

import com.zentetec.lightcn.common.AbsBasePresenter
import com.zentetec.lightcn.common.BaseView
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.data.source.StrutDataSource

interface AdvancedContract {


    interface View: BaseView {
        fun getlatestFWSuccess(getLatestFwResponse: GetLatestFwResponse, isJustdownload : Boolean)
        fun getlatestFWFail(isJustdownload : Boolean)
        fun checkFwDownloadOver(isJustdownload : Boolean){}
        fun uploadFileToCloudResult(isComplete : Boolean){}

    }

    abstract class Presenter(dataSource:StrutDataSource) : AbsBasePresenter<View, StrutDataSource>(dataSource){
        abstract fun strutGetLatestFirmware(isJustdownload : Boolean)
        abstract fun checkAllFwDownload(getLatestFwResponse: GetLatestFwResponse, isJustdownload : Boolean)
        abstract fun uploadFileToCloud()

    }
}
