/*
 * On subscription it uploads the local STRUTDebugLog.txt file to S3 through TransferUtility. Once
 * the transfer reports COMPLETED it emits true and completes; on a transfer error it signals
 * onError. subscribe returns as soon as the listener is registered, and the result arrives later
 * through the listener callbacks.
 */
package com.zentetec.lightcn.common.data.source

import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

class UploadFileToCloudOnSubscribe internal constructor() : ObservableOnSubscribe<Boolean> {
    @Throws(Exception::class)
    override fun subscribe(observableEmitter: ObservableEmitter<Boolean>) {
        val configuration = AWSConfiguration(BaseApplication.getContext())
        // Credentials come from WacUserManager's provider, so the upload runs under the current
        // user's credentials.
        val client = AmazonS3Client(WacUserManager.getInstance().getCredentialsProvider())
        val transferUtility = TransferUtility.builder().context(BaseApplication.getContext())!!.awsConfiguration(configuration)?.s3Client(client)?.build()
        // One timestamp serves as both the object key suffix and the value saved under "log", so
        // the two always match.
        val valueOf = System.currentTimeMillis().toString()
        var email: String? = WacUserManager.getInstance().getEmail()
        // A missing email is replaced with "No Email", so the key never contains "null".
        if (email == null) {
            email = "No Email"
        }
        LogUtil.d("uploadFileToCloud: targetEmail = " + email)
        LogToCloudUtils.saveLogToFile("uploadFileToCloud request targetEmail = " + email)
        var observer: TransferObserver? = null
        if (transferUtility != null) {
            // Example: email user and time 123 give the key "STRUT/user/123.log".
            observer = transferUtility.upload("example-log-to-cloud", String.format("STRUT/%s/%s.log", email, valueOf), File(LogToCloudUtils.getLogPath(), "STRUTDebugLog.txt"))
        }
        observer!!.setTransferListener(object : TransferListener {
            override fun onError(id: Int, ex: Exception) {
                LogUtil.d("uploadFileToCloud: onError = " + ex.message)
                // The original exception is only logged. Downstream receives a generic Throwable
                // with a fixed message.
                observableEmitter.onError(Throwable("uploadFileToCloud s3 error"))
            }

            override fun onProgressChanged(id: Int, bytesCurrent: Long, bytesTotal: Long) {
                LogUtil.d("onProgressChanged bytescurrent " + bytesCurrent)
            }

            override fun onStateChanged(id: Int, state: TransferState) {
                // Only COMPLETED ends the stream with success; every other state is ignored here.
                if (TransferState.COMPLETED == state) {
                    // The preference is written before onNext, so subscribers reacting to true
                    // already see the new value.
                    PrefUtils.writeString("log", valueOf)
                    observableEmitter.onNext(true)
                    observableEmitter.onComplete()
                }
            }
        })
    }
}
