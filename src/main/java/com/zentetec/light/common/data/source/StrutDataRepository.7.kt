package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.DeleteUserRequest
import com.zentetec.light.common.data.bean.DeleteUserResponse
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxCreateResponse
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/**
 * Every call subscribes on the io scheduler and delivers to the caller's callbacks on the Android
 * main thread; each returned Disposable must be disposed by the caller to drop a pending result.
 */
class StrutDataRepository : StrutDataSource {

    override fun getDmxList(
        success: Consumer<in DmxAddressesResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 5)
        }
        LogUtil.d("BaseDataSource", "getDmxList: request json=$json")
        // The mapper and the response log run after observeOn, so they execute on the main thread.
        // Every DMX call uses this same observable and differs only by the "action" code in the
        // body.
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::getDmxListMapper)
            .doOnNext(::logDmxListResponse)
            .subscribe(success, error)
    }

    override fun readDmx(
        address: Int,
        success: Consumer<in DmxReadResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 3)
            addProperty("addr", address)
        }

        LogUtil.d("BaseDataSource", "readDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::readDmxMapper)
            .subscribe(success, error)
    }

    override fun deleteDmx(
        address: Int,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 2)
            addProperty("addr", address)
        }
        LogUtil.d("BaseDataSource", "deleteDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { deleteDmxMapper(address, it) }
            .subscribe(success, error)
    }

    override fun createDmx(
        createDmxRequest: DmxCreateRequestBean,
        success: Consumer<in DmxCreateResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // The bean is serialized and parsed back so one JsonObject is both sent and handed to the
        // mapper. Gson omits null fields by default, so unset bean properties are not sent.
        val json = Gson().toJson(createDmxRequest).run {
            JsonParser.parseString(this).asJsonObject
        }
        LogUtil.d("BaseDataSource", "createDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { createDmxMapper(json, it) }
            .subscribe(success, error)
    }

    override fun modifyDmx(
        dmxModifyRequestBean: DmxModifyRequestBean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        val json = Gson().toJson(dmxModifyRequestBean).run {
            JsonParser.parseString(this).asJsonObject
        }
        LogUtil.d("BaseDataSource", "modifyDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { modifyDmxMapper(json, it) }
            .subscribe(success, error)
    }

    override fun getDmxModuleInfo(
        address: Int,
        success: Consumer<in DmxModuleInfoResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 6)
        }
        LogUtil.d("BaseDataSource", "getDmxDetailInfo: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::getDmxModuleInfoMapper)
            .subscribe(success, error)
    }

    override fun configDmxModule(
        dmxAddr: Int,
        enable: Boolean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // dmxAddr is not part of the request; it reaches only the mapper, together with enable.
        val json = JsonObject().apply {
            addProperty("action", 4)
            addProperty("enabled", enable)
        }
        LogUtil.d("BaseDataSource", "configDmx: request json=$json")

        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map{ configDmxModuleMapper(dmxAddr, enable, it) }
            .subscribe(success, error)
    }

    override fun sendLocationToBrain(
        longitude: Double,
        latitude: Double,
        timeZone: String?,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject()
        // Coordinates are sent as integers scaled by 100
        state.addProperty("longitude", (longitude * 100).toInt())
        // toInt truncates toward zero, e.g. 121.4737 becomes 12147 and -33.8688 becomes -3386.
        state.addProperty("latitude", (latitude * 100).toInt())
        // A null or empty zone leaves the "timeZone" key out of the request entirely.
        if (!timeZone.isNullOrEmpty()) {
            // Only this one zone ID is rewritten. "CST-8" is a POSIX TZ string for UTC+8, and
            // POSIX inverts the offset sign. Every other ID is sent unchanged.
            val validTimeZone = if (timeZone == "Asia/Shanghai") {
                "CST-8"
            } else { timeZone }
            state.addProperty("timeZone", validTimeZone)
        }

        LogUtil.d("sendLocationToBrain: request json=$state")
        return ObservableRepository.getDeviceObservable(null, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(::sendLocationToBrainMapper)
            .subscribe(success, error)
    }

    override fun uploadFileToCloud(
        success: Consumer<in Boolean>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The timeout sits before retryWhen, so each re-subscription gets a fresh 10 s window.
        // doOnError sits before retryWhen too, so the handler sees every failed attempt, including
        // the ones that are retried.
        return Observable.create(UploadFileToCloudSubscribe())
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError(::uploadFileErrorHandler)
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)

    }

    override fun getGoogleAppVer(
        success: Consumer<in String>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "start get google ver")
        // The timeout is placed after observeOn and there is no retry, so a lookup slower than 60
        // s fails once through error.
        return Observable.create(GoogleAppVerSubscribe())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(60000, TimeUnit.MILLISECONDS)
            .subscribe(success, error)
    }

    override fun checkStrutLocalStatus(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        val state = JsonObject().apply {
            // The body is always {"staMac":""}. It is posted straight to the device IP over plain
            // HTTP, bypassing the API base URL.
            addProperty("staMac", "")
        }
        LogUtil.d("checkStrutLocalStatus: ip=$ip, request json=$state")
        val url = "http://$ip/device"
        val requestBody = state.toString().let {
            it.toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        }

        return ApiFactory.getStrutController()
            .configDeviceWithUrl(url, requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { checkStrutLocalStatusHandler(forceLocal, ip, it) }
            .subscribe(success, fail)
    }

    override fun controlFixtureColdColorTemp(
        action: Int,
        address: Int,
        coldColorTemp: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject().apply {
            addProperty("mixColorTemp", coldColorTemp)
            addProperty("level", level)
            // Setting a colour temperature always switches the fixture on as well. The same holds
            // for the RGB setters below.
            addProperty("status", true)
        }
        return controlFixture(action, address, state, success, error)
    }

    override fun requestToDeleteUser(
        email: String,
        success: Consumer<in DeleteUserResponse>,
        fail: Consumer<in Throwable>,
    ): Disposable {
        // A retry re-runs this whole block, including building the Lambda factory and reading the
        // endpoint type.
        return Observable.create<DeleteUserResponse> { emitter ->
            try {
                val lambdaFactory = createLambdaFactoryBuilder()
                    .build()
                val myInterface =
                    lambdaFactory.build(LambdaFunctions.LambdaDeleteUser::class.java)
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().getUserId())
                var logMsg = "requestToDeleteUser, endpointType=$endpointType, request email=$email"
                Log.d("BaseDataSource", logMsg)
                LogToCloudUtils.saveLogToFile(logMsg)

                val deleteUserRequest = DeleteUserRequest(email)
                // The dev function is used only for a test user whose endpoint is "Beta" or
                // "Alpha". A test user on any other endpoint hits prod.
                val response = if (WacUserManager.getInstance().isTestUser() &&
                    (endpointType == "Beta" || endpointType == "Alpha")
                    ) {
                    myInterface.dev_windermierDeleteUser(deleteUserRequest)
                } else {
                    myInterface.windermierDeleteUser_prodLive(deleteUserRequest)
                }
                // This is the default message for a null response and is overwritten below when a
                // response exists.
                logMsg = "requestToDeleteUser, endpointType=$endpointType, response=null"

                if (response != null) {
                    logMsg = "requestToDeleteUser, endpointType=$endpointType, response=${Gson().toJson(response)}"
                    emitter.onNext(response)
                    emitter.onComplete()
                } else {
                    // A null response from the function is reported to the caller as
                    // DeleteUserResponse(true).
                    emitter.onNext(DeleteUserResponse(true))
                    emitter.onComplete()
                }
                // This logging happens after onComplete, so it runs after the value has already
                // been emitted.
                Log.d("BaseDataSource", logMsg)
                LogToCloudUtils.saveLogToFile(logMsg)
            } catch (e: Exception) {
                // Only the message is kept, so the exception type and stack trace are lost. A null
                // message yields a Throwable with no message.
                emitter.onError(Throwable(e.message))
            }
        }
        .subscribeOn(Schedulers.io())
        .timeout(30000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(::requestToDeleteUserErrorHandler)
        .retryWhen(RetryWithDelay(1, 7000))
        .subscribe(success, fail)
    }

    override fun controlFixtureRGB(
        action: Int,
        address: Int,
        red: Int,
        green: Int,
        blue: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject().apply {
            addProperty("red", red)
            addProperty("green", green)
            addProperty("blue", blue)
            addProperty("status", true)
        }
        return controlFixture(action, address, state, success, error)
    }

    override fun controlRGBStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject().apply {
            addProperty("status", status)
        }
        return controlFixture(action, address, state, success, error)
    }

    override fun controlRGBGroupStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject().apply {
            addProperty("status", status)
        }
        return controlGroup(action, address, state, success, error)
    }

    override fun controlGroupRGB(
        action: Int,
        address: Int,
        red: Int,
        green: Int,
        blue: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject().apply {
            addProperty("red", red)
            addProperty("green", green)
            addProperty("blue", blue)
            addProperty("status", true)
        }
        return controlGroup(action, address, state, success, error)
    }

    override fun downloadCSFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "downloadCSFwFile: request with url=$url")

        // map and doOnNext sit before retryWhen, so a failure while reading the body also triggers
        // a retry, and each retry requests the file again.
        return ApiFactory.getControllerLongTimeOut()
            .downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map(::downloadCSFwFileMapper)
            .doOnNext { downloadCSFwFileHandler(url, fwVersion, it) }
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    private fun downloadCSFwFileMapper(responseBody: ResponseBody): InputStream? {
        LogUtil.d("BaseDataSource", "downloadCSFwFile: okhttp responseBody")
        // bytes() reads the whole firmware into memory and closes the body. The returned stream is
        // therefore independent of the connection and is never null.
        return ByteArrayInputStream(responseBody.bytes())
    }

    private fun downloadCSFwFileHandler(url: String, fwVersion: String, inputStream: InputStream?) {
        val logMsg =
            "Log message:\nAction: Strut Controller FW Downloading Success" +
            "URL: $url\n" +
            "FW Version: $fwVersion\n" +
            "InputStream exists: ${inputStream != null}\n" +
            "InputStream class: ${inputStream?.javaClass?.simpleName}\n" +
            "Timestamp: ${System.currentTimeMillis()}"
        LogUtil.d("BaseDataSource", logMsg)
        LogToCloudUtils.saveLogToFile(logMsg)
    }

}
