/*
 * Wraps device and controller requests as RxJava chains and mirrors successful results into the
 * local databases. Most methods build a small JSON request and pass it to ObservableRepository or
 * an ApiFactory controller. The network call runs on the io scheduler, and the caller's consumers
 * receive the result on the main thread. Side effects such as database writes, local-control flags
 * or version updates happen in doOnNext or map before the consumers run. Failures, including
 * throwables raised inside those steps, reach the error consumer and end the stream.
 */
package com.zentetec.lightcn.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.InputListResponse
import com.zentetec.lightcn.common.data.bean.InputModifyResponse
import com.zentetec.lightcn.common.data.bean.OTAResponse
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.DeviceObjectUtils
import com.zentetec.lightcn.common.utils.LocalDataDbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.SensorDbUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Implements StrutDataSource, and its constructor is private, so nothing outside the class can
 * build an instance.
 */
class StrutDataRepository private constructor() : StrutDataSource {

    /**
     * Tag used by every LogUtil and Log call in this class that passes a tag.
     */
    private val TAG = "BaseDataSource"

    /**
     * Uploads a firmware file for one module address, logs the request and response to the cloud
     * log file, and raises the stored version of a DCM or sensor when the upload succeeds.
     */
    override fun uploadFwFileWithAddress(
        url: String?,
        moduleHeader: String,
        address: Int,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The file is wrapped as the body with the OTA media type rather than read into memory
        // here.
        val requestBody: RequestBody = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)
        LogUtil.d(
            TAG,
            "uploadFwFileWithAddress: send request: file name=${fwFile.name}file length=${fwFile.length()} module header=$moduleHeader address=$address"
        )
        // The cloud log line always names the url as /ota, even when a custom url is passed.
        val logStr =
            "Request{method=POST, url=/ota}, body=uploadFwFileWithAddress: send request: file name=${fwFile.name}file length=${fwFile.length()} module header=$moduleHeader address=$address"
        LogToCloudUtils.saveLogToFile(logStr)
        // A null or empty url selects the default upload endpoint, and any other value selects the
        // url variant. Both use the long-timeout controller. Because observeOn comes before
        // doOnNext, the version update runs on the main thread.
        return (if (url.isNullOrEmpty()) ApiFactory.getControllerLongTimeOut()
            .uploadFileWithAddress(moduleHeader, address, requestBody) else ApiFactory.getControllerLongTimeOut()
            .uploadFileWithUrlAndAddress(url, moduleHeader, address, requestBody))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                it?.let { response ->
                    LogUtil.d(TAG, "uploadFwFileWithAddress response:${Gson().toJson(response)}")
                    val responseLogStr = "response code=200, body=uploadFwFileWithAddress response:${Gson().toJson(response)}"
                    LogToCloudUtils.saveLogToFile(responseLogStr)

                    // The version is touched only when result is "0" and the header is exactly
                    // "DCM". The SENSOR check comes first, so a file named "DCM_SENSOR.bin"
                    // updates the sensor version, not the DCM version. A name with neither word
                    // updates nothing.
                    if ("0" == response.result && "DCM" == moduleHeader) {
                        if (fwFile.name.contains("SENSOR")) {
                            SensorDbUtils.updateSensorVer(address)
                        } else if (fwFile.name.contains("DCM")) {
                            DbUtils.updateDCMVer(address)
                        }
                    }
                }
            }
            .subscribe(
                success,
                error
            )
    }

    /**
     * @param action Int
     * @param success Consumer<in InputListResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun getInputList(
        action: Int,
        success: Consumer<in InputListResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The list request carries only the action code.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d(TAG, "listInput: request json=$jsonObject")
        // List, delete and modify all share the same input observable and differ only in the
        // request body.
        return ObservableRepository.getInputObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "listInput: response json=$it")
                val data = Gson().fromJson(it.toString(), InputListResponse::class.java)
                // The local input table is cleared before it is refilled, so it ends up matching
                // the response. If three inputs are stored and the response has an empty or null
                // input list, none remain.
                DbUtils.deleteAllInput()
                if (data.input?.isNotEmpty() == true) {
                    // Each element is destructured into its first three components, which are
                    // saved as id, type and config.
                    data.input.forEach { (inputId, type, configJson) ->
                        DbUtils.saveInput(inputId, type, configJson)
                    }
                }
                data
            }
            .doOnError {
                // This only logs, and the error consumer still receives the same throwable.
                LogUtil.d(TAG, "listInput: error =${it.message}")
            }
            .subscribe(success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param success Consumer<in DeleteResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun deleteInput(
        action: Int,
        input: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The delete request adds the input id next to the action.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("input", input)
        LogUtil.d(TAG, "deleteInput: request json=$jsonObject")
        return ObservableRepository.getInputObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "deleteInput: response json=$it")
                val data = Gson().fromJson(it.toString(), DeleteResponse::class.java)
                // The local row is removed only when result is "0". Otherwise the response still
                // goes to the success consumer, so callers must check result themselves.
                data?.let { d ->
                    if (d.result == "0") DbUtils.deleteInput(input)
                }
                data
            }
            .subscribe(success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param configObj JsonObject
     * @param success Consumer<in InputModifyResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun modifyInput(
        action: Int,
        input: Int,
        configObj: JsonObject,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The caller's config is nested under "config", so the helpers below each send a
        // single-key object here.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("input", input)
        jsonObject.add("config", configObj)
        LogUtil.d(TAG, "modifyInput: request json=$jsonObject")
        return ObservableRepository.getInputObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d(TAG, "modifyInput: response json=$it")
                val data = Gson().fromJson(it.toString(), InputModifyResponse::class.java)
                // On result "0" the same configObj that was sent is written locally, which keeps
                // the local row in step with the request. Any other result leaves the row
                // unchanged.
                data?.let { d ->
                    if (d.result == "0") DbUtils.modifyInput(input, configObj)
                }
                data
            }
            .subscribe(success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param addressType Int
     * @param address Int
     * @param success Consumer<in InputModifyResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun bindInput(
        action: Int,
        input: Int,
        addressType: Int,
        address: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Binding is a modify call whose config holds only addrType and addr.
        val config = JsonObject()
        config.addProperty("addrType", addressType)
        config.addProperty("addr", address)
        return modifyInput(action, input, config, success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param minLevel Int
     * @param success Consumer<in InputModifyResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun setInputMinLevel(
        action: Int,
        input: Int,
        minLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Sends only minLevel, so other config keys are not included in this request.
        val config = JsonObject()
        config.addProperty("minLevel", minLevel)
        return modifyInput(action, input, config, success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param maxLevel Int
     * @param success Consumer<in InputModifyResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun setInputMaxLevel(
        action: Int,
        input: Int,
        maxLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Sends only maxLevel through the shared modify path.
        val config = JsonObject()
        config.addProperty("maxLevel", maxLevel)
        return modifyInput(action, input, config, success, error)
    }

    /**
     * @param action Int
     * @param input Int
     * @param step Int
     * @param success Consumer<in InputModifyResponse>
     * @param error Consumer<in Throwable>
     * @return Disposable
     */
    override fun setInputIncrStep(
        action: Int,
        input: Int,
        step: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Sends only incrStep through the shared modify path.
        val config = JsonObject()
        config.addProperty("incrStep", step)
        return modifyInput(action, input, config, success, error)
    }

    /**
     * Fetches brain info, tags it with an ip, and accepts it only when its staMac matches the
     * current device. A match or mismatch also sets the local-control flag.
     */
    override fun getBrainInfo(
        ip: String?,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        val requestJsonObj = JsonObject().apply {
            addProperty("staMac", "")
        }
        Log.d(TAG, "getBrainInfo: ip=$ip, request json=$requestJsonObj")
        // With forceLocal the strut controller's configDevice is called directly. Otherwise
        // getDeviceObservable is used, and in that branch forceLocal is always false.
        return (if (forceLocal) ApiFactory.getStrutController()
            .configDevice(requestJsonObj.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON))
        else ObservableRepository
            .getDeviceObservable(ip, requestJsonObj, forceLocal)
                )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { responseObject ->
                Log.d(TAG, "getBrainInfo: response json=$responseObject")
                // Under forceLocal with a non-empty ip, that ip is stored in the response.
                // Otherwise the current device's ip is stored if it has one, and if it has none no
                // ip field is added.
                if (forceLocal && !ip.isNullOrEmpty()) {
                    responseObject.addProperty("ip", ip)
                } else if (!BrainManager.deviceObject?.ip.isNullOrEmpty()) {
                    BrainManager.deviceObject?.let { device ->
                        responseObject.addProperty("ip", device.ip)
                    }
                }
                // A response without staMac is rejected by throwing inside doOnNext, which routes
                // the throwable to fail and ends the stream.
                if (responseObject != null && responseObject.has("staMac")) {
                    val mac = responseObject["staMac"].asString
                    // If BrainManager.deviceObject is null, its staMac is null and never equals
                    // the string, so the mismatch branch runs.
                    if (mac == BrainManager.deviceObject?.staMac) {
                        //mac matches the current device, so local control works
                        if (forceLocal) BrainManager.setLocalControl(true)
                        // The storage target depends on the ip argument. Any value other than this
                        // literal, including null, goes to DbUtils, and the literal goes to
                        // DeviceObjectUtils.
                        if (ip != "10.10.10.1") {
                            DbUtils.saveDeviceInfo(responseObject)
                        } else {
                            DeviceObjectUtils.saveDeviceInfoByJson(responseObject)
                        }
                    } else {
                        //mac differs from the current one: reject it unless the device is reached at 10.10.10.1
                        if (ip != "10.10.10.1") {
                            // A mismatch at any other ip turns local control off only under
                            // forceLocal, then fails the request.
                            if (forceLocal) BrainManager.setLocalControl(false)
                            throw Throwable("GetBrainInfo data was not belong to the current mac.")
                        } else {
                            // At the literal ip a mismatched mac is accepted and local control is
                            // turned on even without forceLocal. Nothing is saved, and the
                            // response still reaches success.
                            BrainManager.setLocalControl(true)
                        }
                    }
                } else {
                    if (forceLocal) BrainManager.setLocalControl(false)
                    throw Throwable("GetBrainInfo data do not have mac.")
                }
            }
            .subscribe(success, fail)
    }

    /**
     * Like getBrainInfo, but it always goes through getDeviceObservable and compares against the
     * mac from LocalDataDbUtils. It never throws or changes local control, so a missing or
     * mismatched mac simply passes the response through unsaved.
     */
    override fun getCPUInfoOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        val requestJsonObj = JsonObject().apply {
            addProperty("staMac", "")
        }
        Log.d(TAG, "getCPUInfoOnly: ip=$ip, request json=$requestJsonObj")
        return ObservableRepository
            .getDeviceObservable(ip, requestJsonObj, forceLocal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { responseObject ->
                Log.d(TAG, "getCPUInfoOnly: response json=$responseObject")
                //under local control, record the ip the data came from
                if (forceLocal && ip.isNotEmpty()) {
                    // The ip is recorded only under forceLocal, and no fallback to the current
                    // device's ip exists here.
                    responseObject.addProperty("ip", ip)
                }
                if (responseObject != null && responseObject.has("staMac")) {
                    val mac = responseObject["staMac"].asString
                    // Saving happens only on a mac match, and the choice of target follows the
                    // same ip-literal rule as getBrainInfo.
                    if (mac == LocalDataDbUtils.readCurrentMac()) {
                        if (ip != "10.10.10.1") {
                            DbUtils.saveDeviceInfo(responseObject)
                        } else {
                            DeviceObjectUtils.saveDeviceInfoByJson(responseObject)
                        }
                    }
                }
            }
            .subscribe(success, fail)
    }

    /**
     * Renames the device without checking any result field. The response is saved whenever it
     * arrives.
     */
    override fun nameCpu(deviceName: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable {
        val requestJsonObj = JsonObject().apply {
            addProperty("deviceName", deviceName)
        }
        Log.d(TAG, "nameCpu: request json=$requestJsonObj")
        return ObservableRepository.getDeviceObservable(null, requestJsonObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { responseObject ->
                LogUtil.d("nameCpu: response json=$responseObject")
                // Storage here is chosen by the current device's ip, not by an argument. A null
                // deviceObject yields null, which is not equal to the literal, so DbUtils is used.
                if (BrainManager.deviceObject?.ip != "10.10.10.1") {
                    DbUtils.saveDeviceInfo(responseObject)
                } else {
                    DeviceObjectUtils.saveDeviceInfoByJson(responseObject)
                }
            }
            .subscribe(success, fail)
    }

    /**
     * Sends the address under the factoryReset key and stores nothing locally.
     */
    override fun factoryReset(address: Int, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable {
        val requestJsonObj = JsonObject().apply {
            addProperty("factoryReset", address)
        }
        LogUtil.d(TAG, "factoryReset: request json=$requestJsonObj")
        // doOnNext sits before observeOn, so the response is logged on the io thread, and only
        // success and error run on the main thread.
        return ObservableRepository
            .getDeviceObservable(null, requestJsonObj)
            .subscribeOn(Schedulers.io())
            .doOnNext { response ->
                response?.let { json ->
                    LogUtil.d(TAG, "factoryReset: response json=$json")
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun refreshThirdLoginToken(refreshToken: String, success: Consumer<in JsonObject>, error: Consumer<in Throwable>): Disposable {
        // The refresh token is URL-encoded before it is put into the query. For example, "a+b/c"
        // becomes "a%2Bb%2Fc", so reserved characters cannot split the query.
        val url = String.format(
            "https://auth.lighting.example/oauth2/token?" +
                    "grant_type=refresh_token" +
                    "&client_id=YOUR_CLIENT_ID" +
                    "&redirect_uri=https://api.smartthings.com/oauth/callback" +
                    "&refresh_token=%s",
            URLEncoder.encode(refreshToken, "UTF-8")
        )
        // Every token parameter travels in the query string, and the body is an empty JSON object.
        val emptyBody = JsonObject()
        LogUtil.d(TAG, "refreshThirdLoginToken: request json=$emptyBody")
        val requestBody = emptyBody.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // As in factoryReset, logging runs on the io thread before the switch to the main thread.
        return ApiFactory.getStrutController()
            .thirdLoginToken(url, requestBody)
            .subscribeOn(Schedulers.io())
            .doOnNext { response ->
                response?.let { json ->
                    LogUtil.d(TAG, "refreshThirdLoginToken: response json=$json")
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

}
