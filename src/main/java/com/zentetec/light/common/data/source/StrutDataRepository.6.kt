package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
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
import org.json.JSONArray
import org.json.JSONObject

class StrutDataRepository : StrutDataSource {

    /**
     * A null or empty list yields an empty array, never null, so the request always carries the
     * key. This builds an org.json array because triggerALLFwOTA assembles its request with
     * JSONObject, not Gson.
     */
    private fun getOtaUpdateJsonArray(otaUpdate: List<OtaUpdateBean>?) : JSONArray {
        val jsonArray = JSONArray()
        if(!otaUpdate.isNullOrEmpty()) {
            for (r in otaUpdate) {
                val jsonObject = JSONObject()
                jsonObject.put("Module", r.module)
                jsonObject.put("Subtype", r.subtype)
                jsonObject.put("Version", r.version)
                jsonObject.put("Blocking", r.blocking)
                jsonArray.put(jsonObject)
            }
        }
        LogUtil.d("getOtaUpdateJsonArray: jsonArray=$jsonArray")
        return  jsonArray

    }
    /**
     * Gson counterpart of getOtaUpdateJsonArray with only Subtype and Version. A null or empty
     * list gives an empty JsonArray.
     */
    private fun getLatestNewMCUFWJsonArray(latestFWVersion: List<LatestNewMCUFWVerBean>?) : JsonArray {
        val jsonArray = JsonArray()
        if(!latestFWVersion.isNullOrEmpty()) {
            for (r in latestFWVersion) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("Subtype", r.subtype)
                jsonObject.addProperty("Version", r.version)
                jsonArray.add(jsonObject)
            }
        }
        LogUtil.d("getLatestNewMCUFWJsonArray: jsonArray=$jsonArray")
        return  jsonArray

    }

    /**
     * Copies the addresses in order, duplicates included. A null or empty list gives an empty
     * JsonArray.
     */
    private fun getAddrListToArray(addrList: List<Int>?) : JsonArray {
        val jsonArray = JsonArray()
        if(!addrList.isNullOrEmpty()) {
            for (r in addrList) {
                jsonArray.add(r)
            }
        }
        LogUtil.d("getFixtureAddrList: jsonArray=$jsonArray")
        return  jsonArray
    }

    override fun getMyBrainDevices(
            email: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>
    ): Disposable {
        val request = JsonObject()
        request.addProperty("email", email)

        // Only the exception message is passed on, so the original exception type and stack trace
        // do not reach the error consumer.
        return Observable.create<JsonObject> { emitter ->
            try {
                val endpoint = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                val log = "getMyBrainDevices:  endpointType = $endpoint, request json=$request"
                Log.d("BaseDataSource", log)
                LogToCloudUtils.saveLogToFile(log)
                val devices = createLambdaFactoryBuilder()
                                .build()
                                .build(LambdaFunctions.StrutGetMyBrainDevices::class.java)
                // The dev function is used only when the user is a test user and the stored
                // endpoint is exactly "Beta" or "Alpha". Any other value, including null, goes to
                // production.
                val response: JsonObject? = if (WacUserManager.getInstance().isTestUser && ("Beta" == endpoint  || "Alpha" == endpoint)) {
                    devices.strutGetMyBrainDevices_dev(request)

                } else {
                    devices.strutGetMyBrainDevices_pro(request)

                }
                val logResponse = "getMyBrainDevices: endpointType = $endpoint, response json=${Gson().toJson(response)}"
                Log.d("BaseDataSource", logResponse)
                LogToCloudUtils.saveLogToFile(logResponse)
                // A null response is turned into an error, so success never receives null.
                if(response != null) {
                    emitter.onNext(response)
                    emitter.onComplete()
                }
                else {
                    emitter.onError(Throwable("getMyBrainDevices Response error"))
                }
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError {
                    // This sits below timeout and above retryWhen, so it runs once for every
                    // failed attempt, not once per call. Each resubscription also gets a fresh
                    // 10-second timeout.
                    it.printStackTraceByLog()
                    it.logCodeToFile(it.message, "BaseDataSource.getMyBrainDevices failed!")
                }
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.checkMessageByLog("Failed to getMyBrainDevices, fail response=$it")
                }
                .subscribe(success, error)
    }

    override fun searchLocation(code: String, success: Consumer<in SearchLocationResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject()
        request.addProperty("command", "search")
        request.addProperty("address", code)
        // searchLocation, updateLocation and getLocationDetail call the same geo-location
        // function. The "command" field alone selects search, update or get.
        return Observable.create<SearchLocationResponse> { emitter ->
            try {
                val mapLog = "searchLocation, endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) + ", request json=$request"
                LogUtil.d(mapLog)
                LogToCloudUtils.saveLogToFile(mapLog)
                val response = createLambdaFactoryBuilder().build().build(LambdaFunctions.StrutGetGeoLocation::class.java).getGeoLocationLive(request)
                val mapResponseLog = "searchLocation, response json=$response"
                LogUtil.d(mapResponseLog)
                LogToCloudUtils.saveLogToFile(mapResponseLog)
                emitter.onNext(Gson().fromJson(response.toString(), SearchLocationResponse::class.java))
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }
                .subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError {
                    it.printStackTraceByLog()
                    it.logCodeToFile(it.message, "BaseDataSource.searchLocation failed!")
                }
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun updateLocation(
            clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?,
            imageName: String?, success: Consumer<in JsonObject>, error: Consumer<in Throwable>
    ): Disposable {
        val gson = Gson()
        // The location body is turned into a JsonObject through Gson first. The fields added below
        // then replace any body fields with the same names, so command and clientId always win.
        val request = if (locationBody != null) {
            JsonParser.parseString(gson.toJson(locationBody)).asJsonObject
        } else {
            JsonObject()
        }

        request.addProperty("command", "update")
        request.addProperty("clientId", clientId)
        // Null and empty strings are left out of the request, not sent as blanks.
        if (!locationName.isNullOrEmpty()) {
            request.addProperty("locationName", locationName)
        }

        if (!locationType.isNullOrEmpty()) {
            request.addProperty("locationType", locationType)
        }

        if (!imageName.isNullOrEmpty()) {
            request.addProperty("imageName", imageName)
        }

        return Observable.create<JsonObject> { emitter ->
            try {
                LogUtil.d("updateLocation, endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) + ", request json=$request")
                val log = "updateLocation, request json=$request"
                LogToCloudUtils.saveLogToFile(log)
                val response = createLambdaFactoryBuilder().build().build(LambdaFunctions.StrutGetGeoLocation::class.java).getGeoLocationLive(request)
                val mapResponseLog = "updateLocation, response json=$response"
                LogUtil.d(mapResponseLog)
                LogToCloudUtils.saveLogToFile(mapResponseLog)
                emitter.onNext(response)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError {
                    it.printStackTraceByLog()
                    it.logCodeToFile(it.message, "BaseDataSource.updateLocation failed!")
                }
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun getLocationDetail(clientId: String,
                                   success: Consumer<in GetLocationResponse>,
                                   error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("command", "get")
            addProperty("clientId", clientId)
        }
        return Observable.create<GetLocationResponse> { emitter ->
            try {
                val mapLog = "getLocationDetail, endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) + ", request json=$request"
                LogUtil.d("BaseDataSource", mapLog)
                LogToCloudUtils.saveLogToFile(mapLog)
                val response = createLambdaFactoryBuilder().build().build(LambdaFunctions.StrutGetGeoLocation::class.java).getGeoLocationLive(request)
                val mapResponseLog = "getLocationDetail, response json=$response"
                LogUtil.d("BaseDataSource", mapResponseLog)
                LogToCloudUtils.saveLogToFile(mapResponseLog)

                // Success requires "addrInfo" to be present and to be a JSON object. A JSON null
                // or an array is reported the same way as a missing key.
                if (response.has("addrInfo")) {
                    if (response.get("addrInfo").isJsonObject) {
                        emitter.onNext(Gson().fromJson(response.toString(), GetLocationResponse::class.java))
                        emitter.onComplete()
                    } else {
                        emitter.onError(Throwable("getLocationDetail Location info is empty"))
                    }
                } else {
                    emitter.onError(Throwable("getLocationDetail Location info is empty"))
                }
            } catch (e: Exception) {
                // The message is fixed here, so the cause of a lambda or parse failure shows only
                // in the stack-trace log, not in the error consumer.
                emitter.onError(Throwable("getLocationDetail lambda error"))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError {
                    it.printStackTraceByLog()
                    it.logCodeToFile(it.message, "BaseDataSource.getLocationDetail failed!")
                }
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun getAllFwVersion(action: Int, success: Consumer<in GetAllFwVerResponse>,
                                 error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getAllFwVersion: request json=$jsonObject")
        val requestBody: RequestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)

        // getAllFwVersion, triggerALLFwOTA and getAllOTAStatus all post to batchAllOTA. Only
        // "action" and the extra fields tell them apart. None of these three calls applies a
        // timeout of its own.
        val observable = ApiFactory.getStrutController().batchAllOTA(requestBody)
                .subscribeOn(Schedulers.io())
                .map { Gson().fromJson(it.toString(), GetAllFwVerResponse::class.java) }
                .retryWhen(RetryWithDelay(3, 5000))
                .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe(success, error)
    }



    override fun triggerALLFwOTA(action: Int, otaUpdate: List<OtaUpdateBean>, otaUpdateNewMCU: List<OtaUpdateBean>,
                                 success: Consumer<in TriggerALLOTAResponse>,
                                 error: Consumer<in Throwable>): Disposable {
        val jsonObject = JSONObject()
        jsonObject.put("action", action)
        jsonObject.put("otaUpdate", getOtaUpdateJsonArray(otaUpdate))
        jsonObject.put("otaUpdateNewMCU", getOtaUpdateJsonArray(otaUpdateNewMCU))
        LogUtil.d("BaseDataSource", "triggerALLFwOTA: request json=$jsonObject")
        val requestBody: RequestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Because retryWhen resubscribes, a retried call posts the whole trigger request again,
        // including both update lists.
        val observable = ApiFactory.getStrutController()
        .batchAllOTA(requestBody)
                .subscribeOn(Schedulers.io())
                .map { Gson().fromJson(it.toString(), TriggerALLOTAResponse::class.java) }
                .retryWhen(RetryWithDelay(2, 5000))
                .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe(success, error)
    }


    override fun getAllOTAStatus(action: Int, success: Consumer<in AllOTAStatusResponse>,
                                 error: Consumer<in Throwable>): Disposable {
        val jsonObject = JSONObject()
        jsonObject.put("action", action)
        LogUtil.d("BaseDataSource", "getAllOTAStatus: request json=$jsonObject")
        val requestBody: RequestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        val observable = ApiFactory.getStrutController()
        .batchAllOTA(requestBody)
                .subscribeOn(Schedulers.io())
                .retry(1)
                .map { Gson().fromJson(it.toString(), AllOTAStatusResponse::class.java) }
                .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe(success, error)
    }

    override fun prepareAllFw(moduleHeader: String, subTypeHeader: Int, versionHeader: String, fwFile: File,
                              success: Consumer<in OTAResponse>,
                              error: Consumer<in Throwable>): Disposable {
        val requestBody: RequestBody = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)
        var prepareAllFwObserve: Observable<OTAResponse>
        val isNewMCU: Boolean
        // A DCM module whose version isANewMCU accepts is sent to the new-MCU upload call. Every
        // other module or version uses prepareAllFw. Both use the long-timeout controller because
        // the whole firmware file is uploaded.
        if ("DCM" == moduleHeader && AllFwOTAUtils.isANewMCU(versionHeader)) { // DCM module with a new-MCU firmware version
            isNewMCU = true
            prepareAllFwObserve = ApiFactory.getControllerLongTimeOut()
                    .prepareAllFwForNewMCU(moduleHeader, subTypeHeader.toString(), versionHeader, "0", requestBody)

        }else {
            isNewMCU = false
            prepareAllFwObserve = ApiFactory.getControllerLongTimeOut()
                    .prepareAllFw(moduleHeader, subTypeHeader.toString(), versionHeader, "0", requestBody)

        }

        val requestLog = "prepareAllFw: isNewMCU = $isNewMCU , send request: file length=" + fwFile.length() +
                ",module header=" + moduleHeader + ",subTypeHeader=" + subTypeHeader +
                ",versionHeader=" + versionHeader
        // The method and URL here are fixed text for the log line only. They are not read from the
        // actual request.
        val logRequest = "Request{method=POST, url=/updateImage}, body=$requestLog"
        LogToCloudUtils.saveLogToFile(logRequest)
        LogUtil.d("BaseDataSource", requestLog)
        return prepareAllFwObserve.subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val logStatus = "prepareAllFw response: isNewMCU=$isNewMCU, module header=$moduleHeader, " +
                            "subTypeHeader=$subTypeHeader, versionHeader=$versionHeader, response=$it"
                    LogToCloudUtils.saveLogToFile(logStatus)
                    LogUtil.d("BaseDataSource", logStatus)
                }
                .subscribe(success, error)
    }

}
