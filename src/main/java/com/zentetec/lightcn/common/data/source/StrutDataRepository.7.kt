/*
 * Wraps the light controller's batch firmware-update endpoint and two cloud lambda lookups in
 * RxJava pipelines that hand typed results to caller-supplied success and error consumers. Each
 * batch call builds a small JSON body around an action code and posts it to batchAllOTA, so the
 * action value alone decides which server operation runs. The work is subscribed on the io
 * scheduler, and results reach the consumers on the Android main thread. Every public method
 * returns its Disposable, which the caller must keep and dispose to stop a pending request or its
 * retries.
 */
package com.zentetec.lightcn.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.AllOTAStatusResponse
import com.zentetec.lightcn.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.lightcn.common.data.bean.CheckOTANeededResponse
import com.zentetec.lightcn.common.data.bean.GetAllFwVerResponse
import com.zentetec.lightcn.common.data.bean.LatestFWVerBean
import com.zentetec.lightcn.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.lightcn.common.data.bean.OTAResponse
import com.zentetec.lightcn.common.data.bean.OtaUpdateBean
import com.zentetec.lightcn.common.data.bean.TriggerALLOTAResponse
import com.zentetec.lightcn.common.data.source.BaseDataSource.Companion.MEDIA_TYPE_JSON
import com.zentetec.lightcn.common.data.source.BaseDataSource.Companion.MEDIA_TYPE_OTA
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Holds no fields, so calls share no state inside the repository; any shared state lives in the
 * static helpers it calls, such as ApiFactory, WacUserManager, DbUtils and the log utilities.
 */
class StrutDataRepository : StrutDataSource {

    /**
     * Returns resultNum exactly as passed in and does not read responseBody.
     */
    private fun checkAllFwAndDownloadResult(resultNum: Int, responseBody: ResponseBody): Int {
        return resultNum
    }

    /**
     * Posts only the action code and parses the reply as CheckIsOTARunningResponse, with a short
     * RetryWithDelay policy.
     */
    override fun checkOTAIsRunning(
        action: Int,
        success: Consumer<in CheckIsOTARunningResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "checkOTAIsRunning: request json=$params")
        val requestBody: RequestBody = params.toString().toRequestBody(MEDIA_TYPE_JSON)
        // observeOn comes before map, so the Gson parsing below runs on the main thread; a parse
        // failure goes to the error consumer without any retry, because retryWhen sits upstream of
        // map.
        val disposable = ApiFactory.getStrutController().batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            // 设置在失败时重试的逻辑
            .retryWhen(RetryWithDelay(1, 800))
            .observeOn(AndroidSchedulers.mainThread())
            .map { t ->
                LogUtil.d("BaseDataSource", "checkOTAIsRunning: response json=$t")
                // The raw reply is turned back into a string and re-parsed by Gson into the typed
                // bean; fields absent from the reply stay at Gson defaults.
                Gson().fromJson(t.toString(), CheckIsOTARunningResponse::class.java)
            }
            .subscribe(success, error)
        return disposable
    }

    /**
     * Sends the action plus two firmware version lists so the controller can report which parts
     * need updating.
     */
    override fun checkOTANeeded(
        action: Int,
        latestFWVersion: List<LatestFWVerBean>,
        latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>,
        success: Consumer<in CheckOTANeededResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        // Each list becomes a JSON array even when null or empty, so both keys are always present
        // in the request, in the worst case as [].
        params.add("latestFWVersion", getLatestFWVersionJsonArray(latestFWVersion))
        params.add("latestNewMcuFWVersion", getLatestNewMCUFWJsonArray(latestNewMcuFWVersion))
        LogUtil.d("BaseDataSource", "checkOTANeeded: request json=$params")
        val requestBody: RequestBody = params.toString().toRequestBody(MEDIA_TYPE_JSON)
        // Unlike checkOTAIsRunning, map runs before observeOn here, so parsing stays on the io
        // thread and only the finished bean crosses to the main thread.
        val disposable = ApiFactory.getStrutController().batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            // 设置在失败时重试的逻辑
            .retryWhen(RetryWithDelay(1, 5000))
            .map { t ->
                LogUtil.d("BaseDataSource", "checkOTANeeded: response json=$t")
                Gson().fromJson(t.toString(), CheckOTANeededResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
        return disposable
    }

    /**
     * Copies each bean into an object keyed "Subtype" and "Version", keeping list order; a list
     * with one bean gives a one-element array such as [{"Subtype":…,"Version":…}].
     */
    private fun getLatestFWVersionJsonArray(latestFWVersion: List<LatestFWVerBean>?): JsonArray {
        val jsonArray = JsonArray()
        // A null or empty list skips the loop and yields an empty array, not null, so the caller
        // can add it straight into the request.
        if (!latestFWVersion.isNullOrEmpty()) {
            for (bean in latestFWVersion) {
                val childJsonObject = JsonObject()
                childJsonObject.addProperty("Subtype", bean.subtype)
                childJsonObject.addProperty("Version", bean.version)
                jsonArray.add(childJsonObject)
            }
        }
        LogUtil.d("getLatestFWVersionJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Builds the same Subtype/Version array shape as getLatestFWVersionJsonArray, but from the
     * new-MCU bean type.
     */
    private fun getLatestNewMCUFWJsonArray(latestFWVersion: List<LatestNewMCUFWVerBean>?): JsonArray {
        val jsonArray = JsonArray()
        if (!latestFWVersion.isNullOrEmpty()) {
            for (bean in latestFWVersion) {
                val childJsonObject = JsonObject()
                childJsonObject.addProperty("Subtype", bean.subtype)
                childJsonObject.addProperty("Version", bean.version)
                jsonArray.add(childJsonObject)
            }
        }
        LogUtil.d("getLatestNewMCUFWJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Fetches every firmware version the controller reports and lets AllFwOTAUtils.filterAllFwVer
     * build the GetAllFwVerResponse from the raw reply.
     */
    override fun getAllFwVersion(
        action: Int,
        success: Consumer<in GetAllFwVerResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getAllFwVersion: request json=$params")
        val requestBody: RequestBody = params.toString().toRequestBody(MEDIA_TYPE_JSON)
        // retryWhen is placed after map, so an exception thrown while filtering the reply also
        // resubscribes and sends the request again, just like a network failure.
        val disposable = ApiFactory.getStrutController().batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "getAllFwVersion: response json=$jsonObject")
                AllFwOTAUtils.filterAllFwVer(jsonObject)
            }
            .retryWhen(RetryWithDelay(3, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
        return disposable
    }

    /**
     * Starts the update on the controller for two lists of parts, regular and new-MCU, in one
     * request.
     */
    override fun triggerALLFwOTA(
        action: Int,
        otaUpdate: List<OtaUpdateBean>,
        otaUpdateNewMCU: List<OtaUpdateBean>,
        success: Consumer<in TriggerALLOTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Built with org.json because getOtaUpdateJsonArray returns a JSONArray; putting it into a
        // JSONObject nests it as a real array rather than a quoted string.
        val params = JSONObject()
        params.put("action", action)
        params.put("otaUpdate", getOtaUpdateJsonArray(otaUpdate))
        params.put("otaUpdateNewMCU", getOtaUpdateJsonArray(otaUpdateNewMCU))
        LogUtil.d("BaseDataSource", "triggerALLFwOTA: request json=${params}")
        val requestBody: RequestBody = params.toString().toRequestBody(MEDIA_TYPE_JSON)
        // The retry policy follows map, so both transport errors and Gson parse errors cause the
        // trigger request to be posted again.
        val disposable = ApiFactory.getStrutController().batchAllOTA(requestBody).subscribeOn(Schedulers.io()).map { t ->
            LogUtil.d("BaseDataSource", "triggerALLFwOTA: response json=$t")
            Gson().fromJson(t.toString(), TriggerALLOTAResponse::class.java)
        }.retryWhen(RetryWithDelay(2, 5000)).observeOn(AndroidSchedulers.mainThread()).subscribe(success, error)
        return disposable
    }

    /**
     * Polls overall update progress with only the action code in the body.
     */
    override fun getAllOTAStatus(
        action: Int, success: Consumer<in AllOTAStatusResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JSONObject()
        params.put("action", action)
        LogUtil.d("BaseDataSource", "getAllOTAStatus: request json=${params}")

        val requestBody: RequestBody = params.toString().toRequestBody(MEDIA_TYPE_JSON)
        // retry(1) resubscribes once on a request error; it sits before map, so a parse failure is
        // not retried and goes straight to the error consumer.
        val disposable = ApiFactory.getStrutController().batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .retry(1)
            .map { t ->
                LogUtil.d("BaseDataSource", "getAllOTAStatus: response json=$t")
                Gson().fromJson(t.toString(), AllOTAStatusResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
        return disposable
    }

    /**
     * Uploads one firmware image file as the request body, with module, subtype and version passed
     * as separate arguments to the long-timeout controller.
     */
    override fun prepareAllFw(
        moduleHeader: String,
        subTypeHeader: Int,
        versionHeader: String,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val body = fwFile.asRequestBody(MEDIA_TYPE_OTA)
        var oRequest: Observable<OTAResponse>? = null
        var isNewMCU = false
        // Only module "DCM" with a version that isANewMCU accepts uses the new-MCU upload; every
        // other module uses prepareAllFw whatever its version. subTypeHeader is sent as text, so 5
        // becomes "5".
        if ("DCM" == moduleHeader && AllFwOTAUtils.isANewMCU(versionHeader)) {
            isNewMCU = true
            oRequest = ApiFactory.getControllerLongTimeOut().prepareAllFwForNewMCU(
                moduleHeader, subTypeHeader.toString(), versionHeader, "0", body
            )
        } else {
            isNewMCU = false
            oRequest = ApiFactory.getControllerLongTimeOut().prepareAllFw(
                moduleHeader,
                subTypeHeader.toString(),
                versionHeader,
                "0",
                body
            )
        }
        // Logged to the cloud log file when the pipeline is built, before the upload has actually
        // been sent.
        val headerInfo =
            "prepareAllFw: isNewMCU = $isNewMCU , send request: file length=${fwFile.length()},module header=$moduleHeader,subTypeHeader=$subTypeHeader,versionHeader=$versionHeader"
        val msg = "Request{method=POST, url=/updateImage}, body=${headerInfo}"
        LogToCloudUtils.saveLogToFile(msg)
        LogUtil.d("BaseDataSource", headerInfo)
        // retry(2) resubscribes up to twice on transport errors only; it is upstream of doOnNext,
        // so a rejected result thrown below ends the stream at once without a new upload.
        val disposable =
            oRequest.subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    // A null response is logged and turned into an error naming the module,
                    // subtype and version.
                    if (it == null) {
                        LogUtil.d("BaseDataSource", "response = null")
                        val msg = "response = null"
                        LogToCloudUtils.saveLogToFile(msg)
                        throw Throwable("prepareAllFw Module=${moduleHeader},SubTypeHeader=$subTypeHeader,VersionHeader=$versionHeader,response = null.")
                    } else {
                        val msg =
                            "prepareAllFw: isNewMCU = $isNewMCU ,response:ModuleHeader=${moduleHeader},SubTypeHeader=$subTypeHeader,VersionHeader=$versionHeader,response:${
                                Gson().toJson(it)
                            }"
                        val vmsg = "response code=200, body=${msg}"
                        LogToCloudUtils.saveLogToFile(vmsg)
                        LogUtil.d("BaseDataSource", msg)
                        // Any result other than the string "0", a null result included, is thrown
                        // as an error, so the success consumer only receives accepted uploads.
                        if (!"0".equals(it.result)) {
                            throw Throwable("prepareAllFw Module=${moduleHeader},SubTypeHeader=${subTypeHeader},VersionHeader=${versionHeader},response error=${it.result}.")
                        }
                    }
                }
                .subscribe(success, error)
        return disposable
    }

    /**
     * Serialises each update bean into an object with Module, Subtype, Version and Blocking,
     * keeping list order; a null or empty list gives an empty array.
     */
    private fun getOtaUpdateJsonArray(otaUpdate: List<OtaUpdateBean>?): JSONArray {
        val jsonArray = JSONArray()
        if (!otaUpdate.isNullOrEmpty()) {
            for (bean in otaUpdate) {
                val childJsonObject = JSONObject()
                childJsonObject.put("Module", bean.module)
                childJsonObject.put("Subtype", bean.subtype)
                childJsonObject.put("Version", bean.version)
                childJsonObject.put("Blocking", bean.blocking)
                jsonArray.put(childJsonObject)
            }
        }
        LogUtil.d("getOtaUpdateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Copies each Int into a Gson array in order; a null or empty list gives an empty array.
     */
    private fun getAddrListToArray(addrList: List<Int>?): JsonArray {
        val jsonArray = JsonArray()
        if (!addrList.isNullOrEmpty()) {
            for (floatLevel in addrList) {
                jsonArray.add(floatLevel)
            }
        }
        LogUtil.d("getFixtureAddrList: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Calls a cloud lambda with the user's email, saves the returned devices through DbUtils and
     * passes the same JsonObject to the success consumer.
     */
    override fun getMyBrainDevices(
        email: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("email", email)
        // The lambda call is blocking, so it runs inside Observable.create on the io scheduler; a
        // null reply or any exception becomes an onError carrying only the message text.
        val obj = Observable.create { emitter: ObservableEmitter<JsonObject?> ->
            try {
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId);
                Log.d("BaseDataSource", "getMyBrainDevices:  endpointType = $endpointType, request json=$params")
                val myBrainDevices = createLambdaFactoryBuilder()
                    .build()
                    .build(LambdaFunctions.StrutGetMyBrainDevices::class.java)
                // Test users whose stored endpoint type is "Beta" or "Alpha" hit the dev function;
                // all other users, and test users with any other endpoint type, hit the production
                // one.
                val response = if (WacUserManager.getInstance()
                        .isTestUser && (endpointType == "Beta" || endpointType == "Alpha")
                ) {
                    myBrainDevices.strutGetMyBrainDevices_dev(params)
                } else {
                    myBrainDevices.strutGetMyBrainDevices_pro(params)
                }
                Log.d(
                    "BaseDataSource",
                    "getMyBrainDevices: endpointType = $endpointType, response json=${Gson().toJson(response)}"
                )
                if (response != null) {
                    emitter.onNext(response)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable("getMyBrainDevices Response error"))
                }
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }.subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError {
                // Runs on each failure, including the 10 second timeout, before the retry policy
                // resubscribes; it asks WacUserManager to recheck the user, and its own failure
                // goes to getMyBrainDevicesCheckUserInfoError.
                WacUserManager.getInstance()
                    .checkUserInfo({ mes ->
                        Log.d("BaseDataSource", "getMyBrainDevices: checkUserInfo success")
                    }, { er ->
                        getMyBrainDevicesCheckUserInfoError(er)
                    })

            }
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())

        // This map runs after the retries, on the main thread, so the database save happens only
        // once per successful reply; if the save throws, the error consumer is called instead of
        // success.
        val disposable = obj.map {
            Log.d(
                "BaseDataSource",
                "getMyBrainDevices: DbUtils "
            )
            DbUtils.saveMyBrainDevices(it)
            it
        }.subscribe(success, error)
        return disposable
    }

    /**
     * Sends a "search" command with the given address code to the location lambda and delivers the
     * SearchLocationResponse on the main thread.
     */
    override fun searchLocation(
        code: String,
        success: Consumer<in SearchLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("command", "search")
        params.addProperty("address", code)
        // searchLocationSubscribe gets this repository and the emitter, and it decides when to
        // emit, complete or fail.
        val obj = Observable.create { emitter: ObservableEmitter<SearchLocationResponse> ->
            searchLocationSubscribe(params, this, emitter)
        }.subscribeOn(Schedulers.io())
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError {
                searchLocationError(it)
            }.retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
        // Every failure, including the 10 second timeout, first goes through searchLocationError
        // and the RetryWithDelay policy; only once retries are exhausted does it reach the error
        // consumer.
        val disposable = obj.subscribe(success, error)

        return disposable
    }

}
