/*
 * Sends location commands as JSON to a Lambda function and DMX commands through
 * ObservableRepository.getDmxObservable. Each location call builds a JsonObject with a "command"
 * member and runs the blocking Lambda call inside Observable.create on the io scheduler, with a
 * 10-second timeout. Each failed attempt is logged and triggers a WacUserManager user check before
 * RetryWithDelay decides whether to resubscribe, and results arrive on the main thread. Each DMX
 * call sends an "action" code, parses the reply with Gson and, only when result is "0", mirrors
 * the change into DbUtils or DMXUtils.
 */
package com.zentetec.lightcn.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.DmxAddressesResponse
import com.zentetec.lightcn.common.data.bean.DmxCreateRequestBean
import com.zentetec.lightcn.common.data.bean.DmxCreateResponse
import com.zentetec.lightcn.common.data.bean.DmxModifyRequestBean
import com.zentetec.lightcn.common.data.bean.DmxModuleInfoResponse
import com.zentetec.lightcn.common.data.bean.DmxReadResponse
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.lightcn.common.lamdaFunction.bean.LocationBody
import com.zentetec.lightcn.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.DMXUtils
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
import java.util.concurrent.TimeUnit

/**
 * Has no fields: every call builds its own Gson, request object and Rx chain, so calls share no
 * state here. The returned Disposable is the caller's handle for cancelling.
 */
class StrutDataRepository: StrutDataSource {
    /**
     * Runs synchronously on the subscribing thread and builds a fresh Lambda factory on each run,
     * so a resubscription repeats the whole invocation. The endpoint type for the current user id
     * is read only for the log line. The parsed reply is emitted once, followed by completion. Any
     * exception, including a Gson parse failure, is rewrapped as a plain Throwable that keeps only
     * the message, so the original type and stack trace are lost.
     */
    private fun requestSearchLocation(
        params: JsonObject,
        repository: StrutDataRepository,
        emitter: ObservableEmitter<SearchLocationResponse>
    ) {
        try {
            val log = "searchLocation, " +
                "endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().getUserId()) +
                ", request json=" + params
            LogUtil.d(log)
            LogToCloudUtils.saveLogToFile(log)

            val factoryBuilder = repository.createLambdaFactoryBuilder()
            val factory = factoryBuilder.build()
            val getGeoLocation = factory.build(LambdaFunctions.StrutGetGeoLocation::class.java)
            val jsonResponse = getGeoLocation.getGeoLocationLive(params)
            val logResponse = "searchLocation, response json=" + jsonResponse
            LogUtil.d(logResponse)
            LogToCloudUtils.saveLogToFile(logResponse)

            var response = Gson().fromJson(jsonResponse.toString(), SearchLocationResponse::class.java)
            emitter.onNext(response)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(Throwable(e.message))
        }
    }

    /**
     * Side-effect hook for a doOnError step. It writes the failure message to the cloud log file
     * and starts a user-info check whose outcome only reaches the two callbacks, so it cannot
     * change the error that continues downstream.
     */
    private fun onSearchLocationError(e: Throwable) {
        var log = "searchLocation, response error=" + e.message
        LogToCloudUtils.saveLogToFile(log)
        var userManager = WacUserManager.getInstance()
        userManager.checkUserInfo(::onSearchLocationUserChecked, ::onSearchLocationUserCheckFailed)
    }

    /**
     * Only logs; the check result does not feed back into the Rx chain or its retry.
     */
    private fun onSearchLocationUserChecked(s: String) {
        Log.d("BaseDataSource", "searchLocation: checkUserInfo success")
    }

    override fun updateLocation(
        clientId: String,
        locationBody: LocationBody?,
        locationName: String?,
        locationType: String?,
        imageName: String?,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        var gson = Gson()
        // Serializes LocationBody with Gson and parses it back, so its fields become JSON members
        // that the command fields below can join. With a null body, the request carries only those
        // command fields.
        var bodyJson = if(locationBody != null) {
            val jsonBody = gson.toJson(locationBody)
            JsonParser.parseString(jsonBody).asJsonObject
        } else
        {
            JsonObject()
        }

        // addProperty replaces an existing member, so these values take precedence over any
        // same-named field from LocationBody.
        bodyJson.addProperty("command", "update")
        bodyJson.addProperty("clientId", clientId)
        // Null or empty optional strings are left out rather than sent blank. For example,
        // locationName "" and locationType "Home" produce {..., "command":"update", "clientId":id,
        // "locationType":"Home"}.
        if (locationName != null && locationName.isNotEmpty()) {
            bodyJson.addProperty("locationName", locationName)
        }
        if (locationType != null && locationType.isNotEmpty()) {
            bodyJson.addProperty("locationType", locationType)
        }
        if (imageName != null && imageName.isNotEmpty()) {
            bodyJson.addProperty("imageName", imageName)
        }

        val params = bodyJson


        // The order of these operators matters. subscribeOn moves the blocking call off the
        // caller's thread, and timeout turns a call longer than 10 s into a TimeoutException.
        // doOnError sees every failed attempt before retryWhen does. observeOn comes after the
        // retry, so both consumers run on the main thread. A retry re-executes the create block
        // and sends the same params again.
        return Observable
            .create<JsonObject> {
                requestUpdateLocation(params, this, it)
            }
            .subscribeOn(Schedulers.io())
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .doOnError(::onUpdateLocationError)
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Same flow as the search request, but it emits the raw Lambda JsonObject without mapping it
     * to a bean. The success consumer has to interpret the update result itself.
     */
    private fun requestUpdateLocation(
        params: JsonObject,
        repository: StrutDataRepository,
        emitter: ObservableEmitter<JsonObject>
    ) {
        try {
            val log = "updateLocation, " +
                "endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().getUserId()) +
                ", request json=" + params
            // This line goes only to logcat; the cloud file gets a shorter line without the
            // endpoint type.
            LogUtil.d(log)

            val logRequest = "updateLocation, request json=" + params
            LogToCloudUtils.saveLogToFile(logRequest)

            val factoryBuilder = repository.createLambdaFactoryBuilder()
            val factory = factoryBuilder.build()
            val getGeoLocation = factory.build(LambdaFunctions.StrutGetGeoLocation::class.java)
            val jsonResponse = getGeoLocation.getGeoLocationLive(params)
            val logResponse = "updateLocation, response json=" + jsonResponse
            LogUtil.d(logResponse)
            LogToCloudUtils.saveLogToFile(logResponse)

            emitter.onNext(jsonResponse)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(Throwable(e.message))
        }
    }

    /**
     * Same logging and user-check hook as the search path, attached to updateLocation's doOnError.
     */
    private fun onUpdateLocationError(e: Throwable) {
        var log = "updateLocation, response error json=" + e.message
        LogToCloudUtils.saveLogToFile(log)
        var userManager = WacUserManager.getInstance()
        userManager.checkUserInfo(::onUpdateLocationUserChecked, ::onUpdateLocationUserCheckFailed)
    }

    private fun onUpdateLocationUserChecked(s: String) {
        Log.d("BaseDataSource", "updateLocation: checkUserInfo success")
    }

    override fun getLocationDetail(
        clientId: String,
        success: Consumer<in GetLocationResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // A get request needs only the command and clientId; no location fields are sent.
        val bodyJson = JsonObject()
        bodyJson.addProperty("command", "get")
        bodyJson.addProperty("clientId", clientId)

        val params = bodyJson


        return Observable
            .create<GetLocationResponse> {
                requestLocationDetail(params, this, it)
            }
            .subscribeOn(Schedulers.io())
            .timeout(10000L, TimeUnit.MILLISECONDS)
            .doOnError(::onLocationDetailError)
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Emits a GetLocationResponse only when the reply has an addrInfo member that is a JSON
     * object. An absent addrInfo, or one that is null, an array or a primitive, ends in the same
     * "Location info is empty" error. That error also passes through doOnError and the retry
     * policy, so an empty location is re-requested like any other failure.
     */
    private fun requestLocationDetail(
        params: JsonObject,
        repository: StrutDataRepository,
        emitter: ObservableEmitter<GetLocationResponse>
    ) {
        try {
            val log = "getLocationDetail, " +
                "endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().getUserId()) +
                ", request json=" + params
            LogUtil.d(log)
            LogToCloudUtils.saveLogToFile(log)

            val factoryBuilder = repository.createLambdaFactoryBuilder()
            val factory = factoryBuilder.build()
            val getGeoLocation = factory.build(LambdaFunctions.StrutGetGeoLocation::class.java)
            val jsonResponse = getGeoLocation.getGeoLocationLive(params)
            val logResponse = "getLocationDetail, response json=" + jsonResponse
            LogUtil.d(logResponse)
            LogToCloudUtils.saveLogToFile(logResponse)

            // 情况一：jsonResponse json里面没有 addrInfo ，代表没有位点，
            if (jsonResponse.has("addrInfo")) {
                if (jsonResponse["addrInfo"].isJsonObject) {
                    var response = Gson().fromJson(jsonResponse.toString(), GetLocationResponse::class.java)
                    emitter.onNext(response)
                    emitter.onComplete()
                } else {
                    emitter.onError(Throwable("getLocationDetail Location info is empty"))
                }
            } else {
                emitter.onError(Throwable("getLocationDetail Location info is empty"))
            }
        } catch (e : Exception) {
            // Unlike the other requests, the exception message is replaced with fixed text. The
            // error consumer and the cloud log therefore cannot tell a Lambda failure from a Gson
            // parse failure.
            emitter.onError(Throwable("getLocationDetail lambda error"))
        }
    }

    /**
     * Same logging and user-check hook, attached to getLocationDetail's doOnError.
     */
    private fun onLocationDetailError(e: Throwable) {
        var log = "getLocationDetail, response error json=" + e.message
        LogToCloudUtils.saveLogToFile(log)
        var userManager = WacUserManager.getInstance()
        userManager.checkUserInfo(::onLocationDetailUserChecked, ::onLocationDetailUserCheckFailed)
    }

    private fun onLocationDetailUserChecked(s: String) {
        Log.d("BaseDataSource", "getLocationDetail: checkUserInfo success")
    }

    /**
     * Sends action 5 with no other members. map and doOnNext come after observeOn, so parsing and
     * the local database work run on the main thread. doOnNext runs before the success consumer
     * receives the response.
     */
    override fun getDmxList(success: Consumer<in DmxAddressesResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("action", 5)
        }
        LogUtil.d("BaseDataSource", "getDmxList: request json=$request")
        return ObservableRepository.getDmxObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(::parseDmxList)
            .doOnNext(::onDmxListReceived)
            .subscribe(success, error)
    }

    private fun parseDmxList(jsonObject: JsonObject): DmxAddressesResponse {
        LogUtil.d("BaseDataSource", "getDmxList: response json=$jsonObject")
        return Gson().fromJson(jsonObject.toString(), DmxAddressesResponse::class.java)
    }

    /**
     * When result is "0", every locally stored DMX entry is deleted, and this step saves none of
     * the returned list. Any other result leaves the local store unchanged.
     */
    private fun onDmxListReceived(response: DmxAddressesResponse) {
        if (response.result == "0") {
            DbUtils.deleteAllDmx()
        }
    }

    /**
     * Sends action 3 with the address. Unlike getDmxList there is no doOnNext; the database write
     * happens inside parseReadDmx.
     */
    override fun readDmx(address: Int, success: Consumer<in DmxReadResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("action", 3)
            addProperty("addr", address)
        }
        LogUtil.d("BaseDataSource", "readDmx: request json=$request")
        return ObservableRepository.getDmxObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(::parseReadDmx)
            .subscribe(success, error)
    }

    private fun parseReadDmx(jsonObject: JsonObject): DmxReadResponse {
        LogUtil.d("BaseDataSource", "readDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), DmxReadResponse::class.java)
        if (response.result == "0") {
            // Stores the raw reply JsonObject rather than the parsed bean, so DbUtils receives
            // whatever members the reply contained.
            DbUtils.saveDmx(jsonObject)
        }
        return response
    }

    override fun deleteDmx(address: Int, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("action", 2)
            addProperty("addr", address)
        }
        LogUtil.d("BaseDataSource", "deleteDmx: request json=$request")
        return ObservableRepository.getDmxObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { parseDeleteDmx(address, it) }
            .subscribe(success, error)
    }

    /**
     * Deletes the local entry using the address the caller passed, not one read from the reply,
     * and only when result is "0".
     */
    private fun parseDeleteDmx(address: Int, jsonObject: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "deleteDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), BaseResponse::class.java)
        if (response.result == "0") {
            DbUtils.deleteDmx(address)
        }
        return response
    }

    override fun createDmx(
        createDmxRequest: DmxCreateRequestBean,
        success: Consumer<in DmxCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The request bean is converted to a JsonObject so the same object can be sent and later
        // extended with the assigned address.
        val gson = Gson()
        val requestJson = gson.toJson(createDmxRequest)
        val params = JsonParser.parseString(requestJson).asJsonObject
        LogUtil.d("BaseDataSource", "createDmx: request json=$params")
        return ObservableRepository.getDmxObservable(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { parseCreateDmx(params, it) }
            .subscribe(success, error)
    }

    /**
     * Mutates the params object captured by the map lambda: the reply's addr is added before the
     * result check, so params carries it even after a failed create. When result is "0", the
     * request members plus that addr are saved. For example, a reply with addr 12 stores the sent
     * request plus "addr":12.
     */
    private fun parseCreateDmx(params: JsonObject, jsonObject: JsonObject): DmxCreateResponse {
        LogUtil.d("BaseDataSource", "createDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), DmxCreateResponse::class.java)
        params.addProperty("addr", response.addr)
        if (response.result == "0") {
            DbUtils.saveDmx(params)
        }
        return response
    }

    override fun modifyDmx(
        dmxModifyRequestBean: DmxModifyRequestBean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val gson = Gson()
        val requestJson = gson.toJson(dmxModifyRequestBean)
        val params = JsonParser.parseString(requestJson).asJsonObject
        LogUtil.d("BaseDataSource", "modifyDmx: request json=$params")
        return ObservableRepository.getDmxObservable(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { parseModifyDmx(params, it) }
            .subscribe(success, error)
    }

    /**
     * Saves the sent request, not the reply, when result is "0". The local entry therefore
     * reflects what was requested rather than what the reply reports.
     */
    private fun parseModifyDmx(params: JsonObject, jsonObject: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "modifyDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), BaseResponse::class.java)
        if (response.result == "0") {
            DbUtils.saveDmx(params)
        }
        return response
    }

    /**
     * Sends action 6 with no other members; a successful reply is handed to DMXUtils instead of
     * DbUtils.
     */
    override fun getDmxModuleInfo(address: Int, success: Consumer<in DmxModuleInfoResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("action", 6)
        }
        LogUtil.d("BaseDataSource", "getDmxDetailInfo: request json=$request")
        return ObservableRepository.getDmxObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map(::parseDmxModuleInfo)
            .subscribe(success, error)
    }

    private fun parseDmxModuleInfo(jsonObject: JsonObject): DmxModuleInfoResponse {
        LogUtil.d("BaseDataSource", "getDmxDetailInfo: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), DmxModuleInfoResponse::class.java)
        // The null check only guards reading result. A null response is still returned to map,
        // which in RxJava 2 signals a NullPointerException to the error consumer.
        if (response != null && response.result == "0") {
            DMXUtils.saveDMXModule(response)
        }
        return response
    }

    /**
     * Sends action 4 with the enabled flag; dmxAddr is passed on to parseConfigDmxModule for the
     * local update.
     */
    override fun configDmxModule(dmxAddr: Int, enable: Boolean, success: Consumer<in BaseResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("action", 4)
            addProperty("enabled", enable)
        }
        LogUtil.d("BaseDataSource", "configDmx: request json=$request")
        return ObservableRepository.getDmxObservable(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .map { parseConfigDmxModule(dmxAddr, enable, it) }
            .subscribe(success, error)
    }

    /**
     * Sets the module's local enable flag to the requested value only after a "0" result. Any
     * other result leaves the stored flag unchanged but still delivers the response to the success
     * consumer.
     */
    private fun parseConfigDmxModule(dmxAddr: Int, enable: Boolean, jsonObject: JsonObject): BaseResponse {
        LogUtil.d("BaseDataSource", "configDmx: response json=$jsonObject")
        val response = Gson().fromJson(jsonObject.toString(), BaseResponse::class.java)
        if (response.result == "0") {
            DMXUtils.setModuleEnable(dmxAddr, enable)
        }
        return response
    }

}
