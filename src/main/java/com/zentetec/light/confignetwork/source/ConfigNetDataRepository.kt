package com.zentetec.light.confignetwork.source

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.DeviceObjectBean
import com.zentetec.light.common.data.bean.NetStatusResponse
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.data.source.BaseDataSource
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.manager.VolleyManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.confignetwork.source.bean.CertInfo
import com.zentetec.light.confignetwork.source.bean.CheckGetCertResponse
import com.zentetec.light.confignetwork.source.bean.RewriteCertResponse
import com.zentetec.light.confignetwork.source.bean.ScanResultResponse
import com.zentetec.light.confignetwork.source.bean.ScanStartResponse
import com.zentetec.light.confignetwork.source.bean.ScanStatusResponse

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONException
import org.json.JSONObject

class ConfigNetDataRepository : ConfigNetDataSource {

    /**
     * Gson parsing comes after the retry, so only request errors reach RetryWithDelay; a reply
     * that cannot be read as ScanStartResponse goes straight to fail. Here observeOn(mainThread)
     * precedes retryWhen, so the error handed to the retry logic and the parsing both arrive on
     * the main thread. startToScanStatus and startToScanResult apply retryWhen before observeOn
     * instead.
     */
    override fun startToScanForNetworks(
        ip: String,
        action: Int,
        success: Consumer<in ScanStartResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        // Every /network command in this class uses this same plain-HTTP URL and differs only in
        // its JSON body.
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "startToScanForNetworks: request json=${jsonObject}")
        // The request is logged twice: once to LogUtil and once, through LogToCloudUtils, to a
        // file. Several later commands skip the file entry.
        LogToCloudUtils.saveLogToFile("startToScanForNetworks: request json=$jsonObject")
        // configNetWithUrl emits a Gson JsonObject, since startProvision hands its item unchanged
        // to a JsonObject consumer. retryWhen gives each upstream error to RetryWithDelay and
        // resubscribes upstream whenever that handler's stream emits.
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .retryWhen(RetryWithDelay(8, 1000))
            .map {
                // Gson ignores unknown fields and leaves missing ones at their defaults, so a
                // reply of {} still yields a ScanStartResponse rather than an error.
                Gson().fromJson(it, ScanStartResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "startToScanForNetworks error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Same request shape as startToScanForNetworks with the caller's action, but RetryWithDelay
     * gets 15 and 500. Because retryWhen sits before observeOn, retry handling stays off the main
     * thread. A malformed reply still fails at once, because map follows the retry.
     */
    override fun startToScanStatus(
        ip: String,
        action: Int,
        success: Consumer<in ScanStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "startToScanStatus: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("startToScanStatus: request json=$jsonObject")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(15, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, ScanStatusResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "startToScanStatus error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * The pipeline matches startToScanStatus and only the response type differs. The caller picks
     * the action, so one URL serves all three scan steps.
     */
    override fun startToScanResult(
        ip: String,
        action: Int,
        success: Consumer<in ScanResultResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "startToScanResult: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("startToScanResult: request json=$jsonObject")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(15, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, ScanResultResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "startToScanResult error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends the caller's ssid and pwd with the action and passes the raw JsonObject reply to
     * success without parsing it. RetryWithDelay gets 3 and 500 for request errors.
     */
    override fun startProvision(
        ip: String,
        action: Int,
        ssid: String,
        pwd: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("ssid", ssid)
        jsonObject.addProperty("pwd", pwd)
        // The Wi-Fi password is masked before the request is logged
        val logJson = jsonObject.deepCopy()
        // Masking a deepCopy keeps the real password in the body that is sent. addProperty
        // overwrites an existing key, so masking jsonObject itself would send "***" to the device.
        logJson.addProperty("pwd", "***")
        LogUtil.d("BaseDataSource", "startProvision: request json=${logJson}")
        LogToCloudUtils.saveLogToFile("startProvision: request json=$logJson")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 500))
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // This map only logs and returns its input, so it is a pass-through. The reply is
                // logged to LogUtil only, not to the cloud log file.
                LogUtil.d("BaseDataSource", "startProvision: response json=$it")
                it
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "startProvision error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * The action is always 3 and the caller supplies only the IP. RetryWithDelay gets 72 and 5000,
     * the largest count in this class. Mapping and retries run on the io thread, since observeOn
     * to the main thread comes after them.
     */
    override fun checkNetStatus(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 3)
        LogUtil.d(
            "BaseDataSource", "checkNetStatus " +
                    "Request{method=POST, url=${urlStr}}, " +
                    "body=${jsonObject}"
        )
        LogToCloudUtils.saveLogToFile(
            "checkNetStatus " +
                    "Request{method=POST, url=${urlStr}}, " +
                    "body=${jsonObject}"
        )
        // Unlike the scan calls, map sits above retryWhen here. A reply that Gson cannot parse
        // into NetStatusResponse, or whose awsConnected is not 1, is therefore retried the same
        // way as a failed request.
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .map(CheckNetStatusMapper)
            .retryWhen(RetryWithDelay(72, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {
                LogUtil.d("BaseDataSource", "checkNetStatus error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends the same body as checkNetStatus, but parses the reply straight into NetStatusResponse
     * without CheckNetStatusMapper. Any reply Gson can read therefore succeeds, whatever its
     * contents.
     */
    override fun getIOTMCertId(
        ip: String,
        success: Consumer<in NetStatusResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 3)
        LogUtil.d("BaseDataSource", "getIOTMCertId " +
                "Request{method=POST, url=${urlStr}}, body=${jsonObject}")
        LogToCloudUtils.saveLogToFile("getIOTMCertId " +
                "Request{method=POST, url=${urlStr}}, body=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .retry(1)
            .map {
                // retry(1) resubscribes once on any error, so at most two requests go out. It sits
                // above this map, so a Gson failure is not retried. Parsing runs on the io thread
                // because observeOn follows doOnError.
                Gson().fromJson(it, NetStatusResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "getIOTMCertId error: $it")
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
        // asRequestBody reads the file when the body is written, not here, so a change to the file
        // before sending affects the upload. File.length() in the log reports 0 for a missing
        // file.
        val otaFile: RequestBody = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)
        val urlStr = "http://$ip/ota"
        LogUtil.d("BaseDataSource", "Request{method=POST, url=${urlStr}}, body=uploadFwFile: " +
                "send request: file length=${fwFile.length()}" +
                " module header=${moduleHeader}")
        LogToCloudUtils.saveLogToFile("Request{method=POST, url=${urlStr}}, body=uploadFwFile: " +
                "send request: file length=${fwFile.length()}" + " module header=${moduleHeader}")
        return (if (urlStr.isEmpty()) {
            ApiFactory.getControllerLongTimeOut().uploadFile(moduleHeader, otaFile)
        } else {
            ApiFactory.getControllerLongTimeOut()
                .uploadFileWithUrl(urlStr, moduleHeader, otaFile)
        })
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(UploadFwFileResponseHandler(moduleHeader))
            .subscribe(success, error)
    }

    /**
     * Sends action 4 with no retry, no doOnError logging and no cloud log entry. The single reply
     * or error goes straight to the consumers.
     */
    override fun resetNetwork(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 4)
        LogUtil.d("BaseDataSource", "resetNetwork: request json=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // This map follows observeOn, so Gson parses on the main thread, and a parse
                // failure reaches fail just like a request error.
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Same pipeline as resetNetwork, with action 6.
     */
    override fun unProvision(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 6)
        LogUtil.d("BaseDataSource", "unProvision: request json=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Builds a new builder on each call, with the application context and the credentials provider
     * WacUserManager holds at that moment. A change of credentials is therefore picked up by the
     * next invocation.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder().apply {
            context(BaseApplication.getContext())
            credentialsProvider(WacUserManager.getInstance().credentialsProvider)
        }
    }

    override fun getDeviceInfoAfterIOTMOTA(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/device"
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        LogUtil.d("BaseDataSource", "getDeviceInfoAfterIOTMOTA: request json=${jsonObject}")
        return ApiFactory.getStrutController()
            .configDeviceWithUrl(
                urlStr, jsonObject.toString()
                    .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
            )
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(40, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d("BaseDataSource", "getDeviceInfoAfterIOTMOTA: response json=$it")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends deviceType, certId and clientId to the Lambda proxy built from
     * LambdaFunctions.StrutCheckGetDeviceCert and parses the result into CheckGetCertResponse for
     * success.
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
        // Observable.create defers the blocking Lambda call until subscription, and
        // subscribeOn(io) keeps it off the main thread. The block runs again on each
        // resubscription caused by the retry below.
        return Observable.create<CheckGetCertResponse> {
            try {
                LogUtil.d("BaseDataSource", "checkGetDeviceCertByCloud, request json=${jsonObject}")
                LogToCloudUtils.saveLogToFile("checkGetDeviceCertByCloud request json=${jsonObject}")
                // A new factory and proxy are built on every attempt, because this line sits
                // inside the block that runs on each subscription.
                val result = createLambdaFactoryBuilder().build()
                    .build(LambdaFunctions.StrutCheckGetDeviceCert::class.java).checkGetDeviceCert(jsonObject)
                LogUtil.d("BaseDataSource", "checkGetDeviceCertByCloud, response json=${result}")
                LogToCloudUtils.saveLogToFile("checkGetDeviceCertByCloud, response json=${result}")
                // The result is converted to a string and read back by Gson. A failure here is
                // caught below in the same way as a Lambda failure.
                val response = Gson().fromJson(result.toString(), CheckGetCertResponse::class.java)
                it.onNext(response)
                it.onComplete()
            } catch (e: Exception) {
                // Every exception, whether from the Lambda call or from Gson, becomes one
                // Throwable with a fixed message, and the original exception is not passed on as
                // its cause.
                it.onError(Throwable("checkGetDeviceCertByCloud lambda error"))
            }
        }.subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError {
                // timeout sits above this log and above retryWhen. If no item arrives within 10000
                // ms, a TimeoutException is logged here and handed to RetryWithDelay with 1 and
                // 7000, like any other error.
                LogUtil.d("BaseDataSource", "checkGetDeviceCertByCloud error: $it")
            }
            .retryWhen(RetryWithDelay(1, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    override fun rewriteIOTMCert(
        ip: String,
        clientId: String,
        certInfo: CertInfo,
        success: Consumer<in RewriteCertResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/manufacturing"
        val jsonObject = JsonObject()
        jsonObject.addProperty("clientId", clientId)
        // certInfo is serialized with Gson and parsed back, so it nests as a JSON object rather
        // than an escaped string. asJsonObject throws if the serialized form is not an object.
        jsonObject.add("certInfo", JsonParser.parseString(Gson().toJson(certInfo)).asJsonObject)
        LogUtil.d("BaseDataSource", "rewriteIOTMCert, request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("rewriteIOTMCert, request json=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, RewriteCertResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "rewriteIOTMCert error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends action 7 through the long-timeout controller instead of getStrutController, with no
     * retry. register uses the same controller.
     */
    override fun active(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 7)
        LogUtil.d("BaseDataSource", "active: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("active: request json=$jsonObject")
        return ApiFactory.getControllerLongTimeOut().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "active error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Sends action 8 with owner and deviceName through the long-timeout controller, with no retry.
     */
    override fun register(
        ip: String,
        owner: String,
        deviceName: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 8)
        jsonObject.addProperty("owner", owner)
        jsonObject.addProperty("deviceName", deviceName)
        LogUtil.d("BaseDataSource", "register: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("register: request json=${jsonObject}")
        return ApiFactory.getControllerLongTimeOut().configNetWithUrl(
            urlStr,
            jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "register error: $it")
            }
            .subscribe(success, fail)
    }

    /**
     * Same pipeline as resetNetwork, with action 9 and no cloud log entry.
     */
    override fun decommission(
        ip: String,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 9)
        LogUtil.d("BaseDataSource", "decommission: request json=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Like resetNetwork with action 10, and adds status as a JSON boolean.
     */
    override fun setApStatus(
        ip: String,
        status: Boolean,
        success: Consumer<in BaseResponse>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/network"
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 10)
        jsonObject.addProperty("status", status)
        LogUtil.d("BaseDataSource", "setApStatus: request json=${jsonObject}")
        return ApiFactory.getStrutController().configNetWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                Gson().fromJson(it, BaseResponse::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Same /device request as getDeviceInfoAfterIOTMOTA, but sent once with no retry, so the
     * caller gets the first reply or error.
     */
    override fun checkIpAddress(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val urlStr = "http://$ip/device"
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        LogUtil.d("BaseDataSource", "checkIpAddress: request url= $urlStr, json = $jsonObject")
        return ApiFactory.getStrutController().configDeviceWithUrl(
            urlStr, jsonObject.toString()
                .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d("BaseDataSource", "checkIpAddress: response json=$it")
            }
            .subscribe(success, fail)
    }

    override fun getDeviceInfo(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("staMac", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource", "getDeviceInfo: request json=${jsonObject}")
        return createStrutLocalStatusObservable(ip, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // Serializing and re-parsing bridges org.json to Gson, on the main thread since
                // observeOn precedes it. GetDeviceInfoSaver, built with the same ip, then gets the
                // object before success does, and anything it throws goes to fail.
                JsonParser.parseString(it.toString()).asJsonObject
            }
            .doOnNext(GetDeviceInfoSaver(ip))
            .subscribe(success, fail)
    }

    /**
     * Sends deviceName over the Volley path and converts the reply twice. It first becomes a
     * JsonObject that NameCpuSaver sees, then Gson turns it into the DeviceObjectBean handed to
     * success.
     */
    override fun nameCpu(
        ip: String,
        deviceName: String,
        success: Consumer<in DeviceObjectBean>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("deviceName", deviceName)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource", "nameCpu: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("nameCpu: request json=$jsonObject")
        return createStrutLocalStatusObservable(ip, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                JsonParser.parseString(it.toString()).asJsonObject
            }
            .doOnNext(NameCpuSaver)
            .doOnError {
                // This doOnError sits above the last map, so it logs Volley, parse and
                // NameCpuSaver errors. A failure to build DeviceObjectBean is not logged here but
                // still reaches fail.
                LogUtil.d("BaseDataSource", "nameCpu error: $it")
            }
            .map {
                Gson().fromJson(it, DeviceObjectBean::class.java)
            }
            .subscribe(success, fail)
    }

    /**
     * Adapts the callback-based Volley request to an Observable. A non-null reply is emitted as an
     * item. A null reply or a VolleyError becomes an error whose message carries the error text
     * but not the VolleyError object.
     */
    private fun createStrutLocalStatusObservable(
        ip: String,
        params: JSONObject
    ): Observable<JSONObject> {
        return Observable.create {
            // The request is queued only when the Observable is subscribed, and again on each new
            // subscription.
            setDataToStrutDevice(params, ip, { response: JSONObject? ->
                if (response != null) {
                    it.onNext(response)
                } else {
                    it.onError(Throwable("checkStrutLocalStatus response is null"))
                }
            },
                { error: VolleyError -> it.onError(Throwable("checkStrutLocalStatus error$error")) })
        }
    }

    private fun setDataToStrutDevice(
        obj: JSONObject,
        ip: String,
        successListener: Response.Listener<JSONObject?>?,
        errorListener: Response.ErrorListener?
    ) {
        val request = JsonObjectRequest(
            Request.Method.POST,
            "http://$ip/device",
            obj,
            successListener,
            errorListener
        )
        VolleyManager.getInstance().sendRequest(request)
    }

    /**
     * Sends the same Volley request as getDeviceInfo, but writes the request to the cloud log and
     * only logs the reply, with no GetDeviceInfoSaver step before success.
     */
    override fun getDeviceInfoByAPOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("staMac", "")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource", "getDeviceInfoByAPOnly: request json=${jsonObject}")
        LogToCloudUtils.saveLogToFile("getDeviceInfoByAPOnly: request json=$jsonObject")
        return createStrutLocalStatusObservable(ip, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                JsonParser.parseString(it.toString()).asJsonObject
            }
            .doOnNext {
                LogUtil.d("BaseDataSource", "getDeviceInfoByAPOnly: response json=$it")
            }
            .doOnError {
                LogUtil.d("BaseDataSource", "getDeviceInfoByAPOnly error: $it")
            }
            .subscribe(success, fail)
    }


}
