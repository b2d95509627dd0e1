/*
 * Runs when an Observable built on it is subscribed and uploads the local debug log file to S3. It
 * builds a TransferUtility from the app context, the AWS configuration and an S3 client that uses
 * the user manager's credentials. Then it starts the upload and hands the emitter to
 * DebugLogUploadListener, which emits true or an error.
 */
package com.zentetec.light.common.data.source

import com.amazonaws.mobile.config.AWSConfiguration
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility
import com.amazonaws.services.s3.AmazonS3Client
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File

class DebugLogUploader : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val configuration = AWSConfiguration(BaseApplication.Companion.getContext())
        val s3Client = AmazonS3Client(WacUserManager.getInstance().getCredentialsProvider())
        val transferUtility = TransferUtility.builder().context(BaseApplication.Companion.getContext())!!.awsConfiguration(configuration)?.s3Client(s3Client)?.build()
        // Despite the name, this holds the current time in milliseconds as decimal text; it both
        // names the object and is saved by the listener.
        val simpleDateFormat = System.currentTimeMillis().toString()
        var targetEmail =WacUserManager.getInstance().getEmail()
        // Without an email the key still gets a path segment, the literal "No Email".
        if (targetEmail == null) {
            targetEmail = "No Email"
        }
        LogUtil.d("uploadFileToCloud: targetEmail = $targetEmail")

        val log = "uploadFileToCloud request targetEmail = $targetEmail"
        LogToCloudUtils.saveLogToFile(log)

        // The object key has the form STRUT/<email>/<millis>.log, for example STRUT/No
        // Email/12345.log.
        val transferObserver = transferUtility?.upload("example-debug-uploads", String.format("STRUT/%s/%s.log", targetEmail, simpleDateFormat), File(LogToCloudUtils.getLogPath(), "STRUTDebugLog.txt"))

        transferObserver!!.setTransferListener(DebugLogUploadListener(simpleDateFormat, emitter))
    }
}
