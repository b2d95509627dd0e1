package com.zentetec.lightcn.confignetwork.source

import android.util.Log

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.DeviceObjectBean
import com.zentetec.lightcn.common.data.bean.NetStatusResponse
import com.zentetec.lightcn.common.data.bean.OTAResponse
import com.zentetec.lightcn.common.data.source.BaseDataSource
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.manager.VolleyManager
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.confignetwork.exceptions.AWSConnectException
import com.zentetec.lightcn.confignetwork.source.bean.CertInfo
import com.zentetec.lightcn.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.lightcn.confignetwork.source.bean.RewriteCertResponse
import com.zentetec.lightcn.confignetwork.source.bean.ScanResultResponse
import com.zentetec.lightcn.confignetwork.source.bean.ScanStartResponse
import com.zentetec.lightcn.confignetwork.source.bean.ScanStatusResponse

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no instance state; every method builds its request from its own arguments and relies only
 * on the shared objects behind ApiFactory, VolleyManager, WacUserManager and DbUtils.
 */
class ConfigNetDataRepository : ConfigNetDataSource {

    companion object {
        /**
         * All log lines from this class appear under the tag "BaseDataSource".
         */
        private const val TAG = "BaseDataSource"
    }

    /**
     * The three scan methods share one request shape and differ only in the response bean, the
     * retry setting and the thread where parsing runs; action is passed through unchanged.
     */
    override fun startToScanForNetworks(
        ip: String,
        action: Int,
        success: Consumer<in ScanStartResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", action)
        LogUtil.d(TAG, "startToScanForNetworks: request json=$requestJson")
        // The JSON text is sent with BaseDataSource.MEDIA_TYPE_JSON as content type; with action 1
        // the body is {"action":1}.
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Here map comes before observeOn, so Gson parsing runs on the io thread; retryWhen sits
        // above map, so RetryWithDelay(8, 1000) sees only errors from the request, and a parse
        // failure goes straight to fail.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(8, 1000))
            .map {
                LogUtil.d(TAG, "startToScanForNetworks: response json=$it")
                val scanResultResponse = Gson().fromJson(it, ScanStartResponse::class.java)
                return@map scanResultResponse
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    override fun startToScanStatus(
        ip: String,
        action: Int,
        success: Consumer<in ScanStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", action)
        LogUtil.d(TAG, "startToScanStatus: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Unlike startToScanForNetworks, observeOn comes before map, so the conversion to
        // ScanStatusResponse runs on the main thread; RetryWithDelay(15, 500) again wraps only the
        // request.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(15, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "startToScanStatus: response json=$it")
                val scanStatusResponse = Gson().fromJson(it, ScanStatusResponse::class.java)
                return@map scanStatusResponse
            }
            .subscribe(success, fail)
    }

    override fun startToScanResult(
        ip: String,
        action: Int,
        success: Consumer<in ScanResultResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", action)
        LogUtil.d(TAG, "startToScanResult: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Same chain shape as startToScanStatus: the request runs on io under RetryWithDelay(15,
        // 500), and the conversion to ScanResultResponse runs on the main thread.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(15, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "startToScanResult: response json=$it")
                val scanResultResponse = Gson().fromJson(it, ScanResultResponse::class.java)
                return@map scanResultResponse
            }
            .subscribe(success, fail)
    }

    override fun startProvision(
        ip: String,
        action: Int,
        ssid: String,
        pwd: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", action)
        requestJson.addProperty("ssid", ssid)
        // ssid and pwd are added as JSON string fields next to action, e.g.
        // {"action":n,"ssid":"<ssid>","pwd":"<pwd>"}.
        requestJson.addProperty("pwd", pwd)
        // the password is left out of the log
        LogUtil.d(TAG, "startProvision: request action=$action, ssid=$ssid")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // The reply is not parsed into a bean; the raw JsonObject is logged and handed to success
        // as is.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "startProvision: response json=$it")
                return@map it
            }
            .subscribe(success, fail)
    }

    /**
     * Acts as a poll: a reply counts as success only when its awsConnected field equals 1.
     */
    override fun checkNetStatus(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 3)
        LogUtil.d(TAG, "checkNetStatus: request json=$requestJson")
        val msg = "checkNetStatus Request{method=POST, url=$url}, body=$requestJson"
        LogToCloudUtils.saveLogToFile(msg)
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // retryWhen is placed after map, so an AWSConnectException thrown there is handled by
        // RetryWithDelay(72, 5 * 1000) like a failed request, and configNetWithUrl is subscribed
        // again; only when RetryWithDelay gives up does the error reach doOnError and fail.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .map {
                LogUtil.d(TAG, "checkNetStatus: response json=$it, thread=${Thread.currentThread().name}")
                LogToCloudUtils.saveLogToFile("checkNetStatus response code=200, body=$it")
                val jsonData = Gson().fromJson(it, NetStatusResponse::class.java)
                val awsConnected = jsonData.awsConnected
                // Example: {"awsConnected":0} and a reply without the field both throw here, while
                // {"awsConnected":1} passes the bean on to success.
                if (awsConnected == null || awsConnected != 1) {
                    throw AWSConnectException("Error awsConnected=${jsonData.awsConnected}")
                }
                return@map jsonData
            }
            .retryWhen(RetryWithDelay(72, 5 * 1000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                // This sits below retryWhen, so it logs only the final error, not each failed
                // attempt.
                LogToCloudUtils.saveLogToFile("checkNetStatus response error, body=${it.message}")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends the same action 3 request as checkNetStatus but accepts the first reply without
     * checking awsConnected, and re-subscribes at most once on error through retry(1).
     */
    override fun getIOTMCertId(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 3)
        LogUtil.d(TAG, "getIOTMCertId: request json=$requestJson")
        val msg = "getIOTMCertId Request{method=POST, url=$url}, body=$requestJson"
        LogToCloudUtils.saveLogToFile(msg)
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retry(1)
            .map {
                LogUtil.d(TAG, "getIOTMCertId: response json=$it")
                LogToCloudUtils.saveLogToFile("getIOTMCertId response code=200, body=$it")
                // The reply is turned into text with toString and then parsed by Gson into
                // NetStatusResponse.
                val jsonData = Gson().fromJson(it.toString(), NetStatusResponse::class.java)
                return@map jsonData
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    override fun uploadFwFile(
        ip: String,
        moduleHeader: String,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // OkHttp reads the file when the body is written, so fwFile must still exist when the
        // upload starts and on every retry.
        val requestFile = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)
        val baseUrl = "http://" + ip + "/ota"
        // Only the file length and the module header are logged, never the file content.
        LogUtil.d(TAG, "uploadFwFile: send request: file length=${fwFile.length()}"
                    + " module header=$moduleHeader")
        val requestJsonTemp = "uploadFwFile: send request: file length=${fwFile.length()}" +
                " module header=$moduleHeader"
        val requestJson = "Request{method=POST, url=${baseUrl}}, body=$requestJsonTemp"
        LogToCloudUtils.saveLogToFile(requestJson)

        var observable = if (baseUrl.isEmpty()) {
            ApiFactory.getControllerLongTimeOut().uploadFile(moduleHeader, requestFile)
        } else {
            ApiFactory.getControllerLongTimeOut()
                .uploadFileWithUrl(baseUrl, moduleHeader, requestFile)
        }
        // retryWhen sits above doOnNext, so RetryWithDelay(3, 3000) re-sends only on transport
        // failures; a bad result code thrown in doOnNext goes straight to error on the main
        // thread.
        return observable
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it == null) // 出错事件
                    throw Throwable("uploadFwFile module=$moduleHeader, response error=$it.")

                // Logs the whole response, serialized back to JSON by a new Gson instance.
                LogUtil.d(TAG, "uploadFwFile $moduleHeader response:" + Gson().toJson(it))
                LogToCloudUtils.saveLogToFile("response code=200, body=" +
                        "uploadFwFile $moduleHeader response:" + Gson().toJson(it))
                /** IOTM 模块返回 -5 时不视为出错 */
                if (!"0".equals(it.result,true)
                    && !("IOTM".equals(moduleHeader, true)
                            && "-5".equals(it.result, true))
                  ) { // 出错事件
                    // Examples: result "0" passes for any module; result "-5" passes only when
                    // moduleHeader is "IOTM" in any letter case; "-5" for another module, or any
                    // other value, throws here and ends in the error Consumer.
                    throw Throwable("uploadFwFile module=$moduleHeader, response error=${it.result}.")
                }
                // 正常事件
            }
            .subscribe(success, error)
    }

    /**
     * resetNetwork, unProvision, decommission and setApStatus differ only in the action value (4,
     * 6, 9, 10) and setApStatus's extra status field; none of them retries, so one failed request
     * goes straight to fail.
     */
    override fun resetNetwork(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 4)
        LogUtil.d(TAG, "resetNetwork: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // map follows observeOn, so the conversion to BaseResponse runs on the main thread, and a
        // reply Gson cannot map arrives in fail as a Gson exception.
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "resetNetwork: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }
            .subscribe(success, fail)
    }

    /**
     * Same chain as resetNetwork, sending action 6.
     */
    override fun unProvision(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 6)
        LogUtil.d(TAG, "unProvision: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "unProvision: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }
            .subscribe(success, fail)
    }

    /**
     * A new builder is made on each call, taking the application context from BaseApplication and
     * whatever credentials provider WacUserManager holds at that moment.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        val builder = LambdaInvokerFactory.builder()
            .context(BaseApplication.context)
            .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
        return builder
    }

    /**
     * Posts an empty staMac to "/device" and keeps re-requesting through RetryWithDelay(40, 3000)
     * until a reply arrives or RetryWithDelay stops; the raw JsonObject goes to success unparsed.
     */
    override fun getDeviceInfoAfterIOTMOTA(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/device"
        val requestJson = JsonObject()
        requestJson.addProperty("staMac", "")
        LogUtil.d(TAG, "getDeviceInfoAfterIOTMOTA: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configDeviceWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(40, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d(TAG, "getDeviceInfoAfterIOTMOTA: response json=$it")
            }
            .subscribe(success, fail)
    }

    /**
     * Asks a cloud Lambda function about a device certificate; the request carries exactly the
     * three fields deviceType, certId and clientId.
     */
    override fun checkGetDeviceCertByCloud(
        clientId: String,
        certID: String,
        deviceType: String,
        success: Consumer<in CheckGetCertResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("deviceType", deviceType)
        jsonObject.addProperty("certId", certID)
        jsonObject.addProperty("clientId", clientId)

        // Observable.create runs the blocking Lambda invoke only when subscribed, and subscribeOn
        // puts that work on the io thread.
        val disposable = Observable.create<CheckGetCertResponse> { emitter ->
            try {
                LogUtil.d(TAG, "checkGetDeviceCertByCloud, request json=$jsonObject")
                LogToCloudUtils.saveLogToFile("checkGetDeviceCertByCloud request json=$jsonObject")

                // The factory and proxy are built inside create, so every attempt, retries
                // included, builds them afresh.
                val factory = createLambdaFactoryBuilder().build()
                val myInterface =
                    factory.build(LambdaFunctions.StrutCheckGetDeviceCert::class.java)
                // The proxy call blocks the io thread until the Lambda returns or throws.
                val jsonResult = myInterface.checkGetDeviceCert(jsonObject)
                LogUtil.d(TAG, "checkGetDeviceCertByCloud, response json=$jsonResult")
                LogToCloudUtils.saveLogToFile("checkGetDeviceCertByCloud, response json=$jsonResult")
                emitter.onNext(
                    Gson().fromJson(
                        jsonResult.toString(),
                        CheckGetCertResponse::class.java
                    )
                )
                emitter.onComplete() // 完成事件
            } catch (e: Exception) {
                // Any exception, whatever its cause, is replaced by one fixed message, so fail
                // never sees the original exception.
                emitter.onError(Throwable("checkGetDeviceCertByCloud lambda error"))
            }
        }
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError {
                // doOnError sits above retryWhen, so it runs on every failed attempt, including a
                // 10000 ms timeout. Each time it logs the message and calls
                // WacUserManager.checkUserInfo, whose failure is ignored, before RetryWithDelay(1,
                // 7000) decides whether to try again.
                LogToCloudUtils.saveLogToFile("checkGetDeviceCertByCloud, response error =${it.message}")
                WacUserManager.getInstance().checkUserInfo(
                    {
                        Log.d(TAG, "checkGetDeviceCertByCloud: checkUserInfo success")
                    },
                    {
                        // do nothing
                    }
                )
            }
            .retryWhen(RetryWithDelay(1, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)

        // The disposable covers the whole chain, so disposing it also cancels a pending timeout or
        // retry.
        return disposable
    }

    override fun rewriteIOTMCert(
        ip: String,
        clientId: String,
        certInfo: CertInfo,
        success: Consumer<in RewriteCertResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/manufacturing"
        val requestJson = JsonObject()
        requestJson.addProperty("clientId", clientId)
        // Serializing certInfo with Gson and parsing it back yields a JsonElement, so add() nests
        // it as a JSON object rather than a quoted string. asJsonObject throws on the caller's
        // thread, before any request, if the result is not an object.
        val certObject = JsonParser.parseString(Gson().toJson(certInfo))
        requestJson.add("certInfo", certObject.asJsonObject)
        LogUtil.d(TAG, "rewriteIOTMCert: request json=$requestJson")
        // The full request, certificate data included, is passed to saveLogToFile.
        LogToCloudUtils.saveLogToFile("rewriteIOTMCert, request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "rewriteIOTMCert: response json=$it")
                LogToCloudUtils.saveLogToFile("rewriteIOTMCert, response json=$it")
                val resultData = Gson().fromJson(it, RewriteCertResponse::class.java)
                return@map resultData
            }
            .subscribe(success, fail)
    }

    /**
     * active and register use ApiFactory.getControllerLongTimeOut() instead of
     * getStrutController(), log their final error through doOnError, and do not retry.
     */
    override fun active(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 7)
        LogUtil.d(TAG, "active: request json=$requestJson")
        val body = requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getControllerLongTimeOut().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "active: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }
            .doOnError {
                LogToCloudUtils.saveLogToFile("active response error, body=${it.message}")
            }
            .subscribe(success, fail)
    }

    override fun register(ip: String,
                          owner: String,
                          deviceName: String,
                          success: Consumer<in BaseResponse>,
                          fail: Consumer<in Throwable>): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        // With these fields the body looks like
        // {"action":8,"owner":"<owner>","deviceName":"<name>"}.
        requestJson.addProperty("action", 8)
        requestJson.addProperty("owner", owner)
        requestJson.addProperty("deviceName", deviceName)
        LogUtil.d(TAG, "register: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getControllerLongTimeOut().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "register: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }.doOnError {
                LogToCloudUtils.saveLogToFile("register response error, body=${it.message}")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends action 9; the reply is mapped to BaseResponse as in resetNetwork.
     */
    override fun decommission(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 9)
        LogUtil.d(TAG, "decommission: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "decommission: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }
            .subscribe(success, fail)
    }

    override fun setApStatus(
        ip: String,
        status: Boolean,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/network"
        val requestJson = JsonObject()
        requestJson.addProperty("action", 10)
        // status is sent as a JSON boolean, e.g. {"action":10,"status":true}.
        requestJson.addProperty("status", status)
        LogUtil.d(TAG, "setApStatus: request json=$requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configNetWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "setApStatus: response json=$it")
                val resultData = Gson().fromJson(it, BaseResponse::class.java)
                return@map resultData
            }
            .subscribe(success, fail)
    }

    /**
     * Sends the same "/device" request as getDeviceInfoAfterIOTMOTA, but only once, without retry;
     * the reply JsonObject is passed on unchanged.
     */
    override fun checkIpAddress(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = "http://" + ip + "/device"
        val requestJson = JsonObject()
        requestJson.addProperty("staMac", "")
        LogUtil.d(TAG, "checkIpAddress: request url= $url, json = $requestJson")
        val body= requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController().configDeviceWithUrl(url, body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d(TAG, "checkIpAddress: response json=$it")
            }
            .subscribe(success, fail)
    }

    override fun getDeviceInfo(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        // An org.json JSONObject is built here because the Volley request in setDataToStrutDevice
        // takes that type as its body.
        val jsonObj = JSONObject()
        try {
            jsonObj.put("staMac", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d(TAG, "getDeviceInfo: request json=$jsonObj")
        // Each subscription sends a new Volley request; the reply is converted from org.json to a
        // Gson JsonObject by printing its text and parsing it again.
        return createStrutLocalStatusObservable(ip, jsonObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map JsonParser.parseString(it.toString()).asJsonObject
            }
            .doOnNext {
                LogUtil.d(TAG, "getDeviceInfo: response json=$it")
                // ip is written into the same JsonObject before the save, so both the stored
                // record and the object given to success carry it.
                it.addProperty("ip", ip)
                DbUtils.saveDeviceInfoForConfigNet(it)
            }
            .subscribe(success, fail)
    }

    /**
     * Sends deviceName to "/device" through Volley and saves the reply as getDeviceInfo does, but
     * without adding ip, then converts it to DeviceObjectBean for success.
     */
    override fun nameCpu(
        ip: String,
        deviceName: String,
        success: Consumer<in DeviceObjectBean>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("deviceName", deviceName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d(TAG, "nameCpu: request json=$jsonObj")
        return createStrutLocalStatusObservable(ip, jsonObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map JsonParser.parseString(it.toString()).asJsonObject
            }
            .doOnNext {
                LogUtil.d(TAG, "nameCpu: response json=$it")
                DbUtils.saveDeviceInfoForConfigNet(it)
            }
            .map {
                // The conversion runs after the save, so a reply that cannot be mapped to
                // DeviceObjectBean is already stored when fail is called.
                return@map Gson().fromJson(it.toString(), DeviceObjectBean::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Wraps one Volley request in an Observable: the listener emits a single JSONObject, and a
     * null reply or a Volley error becomes onError. onComplete is never called, so subscribers see
     * a value or an error but no completion.
     */
    private fun createStrutLocalStatusObservable(
        ip: String,
        params: JSONObject
    ): Observable<JSONObject> {
        val observable = Observable.create { emitter: ObservableEmitter<JSONObject> ->
            setDataToStrutDevice(params, ip, Response.Listener { response ->
                if (response != null) {
                    emitter.onNext(response)
                } else {
                    emitter.onError(Throwable("checkStrutLocalStatus response is null"))
                }
            }, Response.ErrorListener { error ->
                emitter.onError(Throwable("checkStrutLocalStatus error$error"))
            })
        }
        return observable
    }

    private fun setDataToStrutDevice(
        obj: JSONObject,
        ip: String,
        successListener: Response.Listener<JSONObject>,
        errorListener: Response.ErrorListener
    ) {
        val jsonObjectRequest = JsonObjectRequest(
            Request.Method.POST,
            "http://" + ip + "/device",
            obj, successListener, errorListener
        )
        VolleyManager.getInstance().sendRequest(jsonObjectRequest)
    }

}
