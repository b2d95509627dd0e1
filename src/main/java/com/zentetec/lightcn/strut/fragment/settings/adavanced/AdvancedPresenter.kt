/*
 * Connects the advanced settings view to StrutDataRepository: each operation calls a repository
 * method with success and error callbacks and passes the outcome to the attached view. Each
 * returned disposable goes to addOperatorDisposable.
 */
package com.zentetec.lightcn.strut.fragment.settings.adavanced

import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.data.source.StrutDataRepository
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils

class AdvancedPresenter : AdvancedContract.Presenter(StrutDataRepository()) {
    override fun strutGetLatestFirmware(isJustdownload: Boolean) {
        getBaseRepository()?.strutGetLatestFirmware(
                {
                    // A null response counts as a failure, as does an error; both call
                    // getlatestFWFail with the same isJustdownload flag.
                    if (it != null) {
                        getBaseView()?.getlatestFWSuccess(it, isJustdownload)
                    } else {
                        getBaseView()?.getlatestFWFail(isJustdownload)
                    }
                },
                {
                    getBaseView()?.getlatestFWFail(isJustdownload)
                })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun checkAllFwDownload(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {
        getBaseRepository()?.checkAllFwAndDownload(getLatestFwResponse,
                { number ->
                    var readInt2 = PrefUtils.readInt("key_num_download")
                    // The view hears that the download is over only when the reported number
                    // equals the stored "key_num_download" value; with 3 stored, reports of 1 and
                    // 2 are ignored and 3 calls checkFwDownloadOver.
                    if (number != null && number == readInt2) {
                        LogUtil.d("checkAllFwDownload number=" + number)
                        getBaseView()?.checkFwDownloadOver(isJustdownload)
                    }
                },
                { throwable ->
                    LogUtil.d("number error=" )
                    // An error reports the download as over right away.
                    getBaseView()?.checkFwDownloadOver(isJustdownload)
                })?.let {
            addOperatorDisposable(it)
        }
    }

    override fun uploadFileToCloud() {
        // Any error reaches the view as a failed upload, passed as false.
        getBaseRepository()?.uploadFileToCloud(
                { result ->
                    getBaseView()?.uploadFileToCloudResult(result)
                },
                { throwable ->
                    getBaseView()?.uploadFileToCloudResult(false)
                })?.let {
            addOperatorDisposable(it)
        }
    }


    override fun start() {
    }
}
