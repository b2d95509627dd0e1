/*
 * Forwards firmware requests to a StrutDataRepository and routes each success or error callback
 * back to the attached view, registering each returned disposable through addOperatorDisposable.
 * Each method does nothing when baseRepository is null, and a callback is dropped when baseView is
 * null. The isJustdownload flag passes through unchanged, so the view can tell which flow started
 * the request.
 */
package com.zentetec.light.strut.fragment.settings.adavanced

import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.source.StrutDataRepository
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import io.reactivex.functions.Consumer

class AdvancedPresenter : AdvancedContract.Presenter(StrutDataRepository()) {

    override fun start() {

    }

    override fun strutGetLatestFirmware(isJustdownload: Boolean) {
        baseRepository?.run {
            addOperatorDisposable(
                strutGetLatestFirmware(Consumer {
                    // A null result is treated as a failure, the same as the error consumer.
                    if (it != null) {
                        baseView?.getlatestFWSuccess(it, isJustdownload)
                    } else {
                        baseView?.getlatestFWFail(isJustdownload)
                    }
                }, Consumer {
                    baseView?.getlatestFWFail(isJustdownload)
                })
            )
        }
    }

    override fun checkAllFwDownload(getLatestFwResponse: GetLatestFwResponse, isJustdownload: Boolean) {
        baseRepository?.run {
            addOperatorDisposable(
                checkAllFwAndDownload(getLatestFwResponse, Consumer {
                    // Completion is reported only when the emitted count equals the stored
                    // "key_num_download" value; for example, with 3 stored, emissions 1 and 2 are
                    // ignored and only 3 calls checkFwDownloadOver.
                    var num = PrefUtils.readInt("key_num_download")

                    if (it != null && it == num) {
                        LogUtil.d("checkAllFwDownload number=$it")
                        baseView?.checkFwDownloadOver(isJustdownload)
                    }
                }, Consumer {
                    LogUtil.d("number error=")
                    // The error path also reports the download as over, so the view is not left
                    // waiting for a matching count.
                    baseView?.checkFwDownloadOver(isJustdownload)
                })
            )
        }
    }

    override fun uploadFileToCloud() {
        baseRepository?.run {
            addOperatorDisposable(
                uploadFileToCloud(Consumer {
                    baseView?.uploadFileToCloudResult(it)
                }, Consumer {
                    // Any error is reported to the view as a false upload result.
                    baseView?.uploadFileToCloudResult(false)
                })
            )
        }
    }

}
