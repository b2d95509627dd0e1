/*
 * Gives the same S3-to-emitter bridge as DebugLogUploadListener. On completion it saves the
 * timestamp under "log" and emits true then completes. On error it fails the stream, and its debug
 * lines carry the BaseDataSource tag.
 */
package com.zentetec.light.common.data.source

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefUtils
import io.reactivex.ObservableEmitter

class DebugLogUploadTaggedListener(private val timeStamp:String, private val emitter: ObservableEmitter<Boolean>) : TransferListener {
    override fun onStateChanged(id: Int, state: TransferState) {
        // States other than COMPLETED leave the emitter untouched, so a canceled transfer never
        // ends the stream.
        if (TransferState.COMPLETED == state) {
            PrefUtils.writeString("log", timeStamp)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
        LogUtil.d("BaseDataSource", "onProgressChanged bytescurrent $bytesCurrent")
    }

    override fun onError(id: Int, ex: Exception) {
        LogUtil.d("BaseDataSource", "uploadFileToCloud: onError = ${ex.message}")
        // Subscribers see only this fixed message, while the real cause appears only in the debug
        // log.
        emitter.onError(Throwable("uploadFileToCloud s3 error"))
    }
}
