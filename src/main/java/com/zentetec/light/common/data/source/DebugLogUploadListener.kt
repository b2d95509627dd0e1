/*
 * Turns the callbacks of an S3 transfer into an RxJava emitter. On completion it stores the upload
 * timestamp under the "log" preference, emits true and completes. On a transfer error it ends the
 * stream with an error.
 */
package com.zentetec.light.common.data.source

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import io.reactivex.ObservableEmitter

class DebugLogUploadListener(private val timeStamp:String,private val emitter: ObservableEmitter<Boolean>) : TransferListener {
    override fun onStateChanged(id: Int, state: TransferState) {
        // Any other state, such as in progress, paused or canceled, is ignored, so the stream
        // stays open until the transfer completes or fails.
        if (TransferState.COMPLETED == state) {
            PrefUtils.writeString("log", timeStamp)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        LogUtil.d("onProgressChanged bytescurrent $bytesCurrent")
    }

    override fun onError(id: Int, ex: Exception) {
        LogUtil.d("uploadFileToCloud: onError = ${ex.message}")
        // The exception's message is only logged, and subscribers receive a fixed generic error.
        emitter.onError(Throwable("uploadFileToCloud s3 error"))
    }
}
