package com.zentetec.light.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.data.bean.SensorModifyResponse
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.data.bean.SensorSearchResponse
import com.zentetec.light.common.data.bean.SmartSocketControlResponse
import com.zentetec.light.common.data.bean.SmartSocketReadResponse
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Each call builds a JSON request, sends it on the io scheduler and delivers the result or the
 * Throwable to the given consumers on the main thread. The returned Disposable lets the caller
 * stop callbacks, for example when a screen closes.
 */
class StrutDataRepository : StrutDataSource {

    companion object {
        private const val THIRD_LOGIN_TOKEN_URL_FORMAT =
            "https://auth-provider.example/oauth2/token?grant_type=refresh_token&client_id=YOUR_CLIENT_ID&redirect_uri=https://api.smartthings.com/oauth/callback&refresh_token=%s"
        /**
         * The positional %1$s takes the ip as the host part, so ip must hold only a host
         * (optionally host:port), never a scheme or path.
         */
        private const val CHECK_IP_ADDRESS_URL_FORMAT = "http://%1\$s/device"
    }

    override fun setInputMinLevel(
        action: Int,
        input: Int,
        minLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The body carries only the changed field. action and input are passed separately to
        // modifyInput.
        val jsonObject = JsonObject()
        jsonObject.addProperty("minLevel", minLevel)
        return modifyInput(action, input, jsonObject, success, error)
    }

    override fun setInputMaxLevel(
        action: Int,
        input: Int,
        maxLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("maxLevel", maxLevel)
        return modifyInput(action, input, jsonObject, success, error)
    }

    override fun setInputIncrStep(
        action: Int,
        input: Int,
        step: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("incrStep", step)
        return modifyInput(action, input, jsonObject, success, error)
    }

    /**
     * With [forceLocal] the request goes straight to the local controller,
     * otherwise it is routed through [ObservableRepository].
     */
    override fun getBrainInfo(
        ip: String?,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        Log.d("BaseDataSource", "getBrainInfo: ip=$ip, request json=$jsonObject")
        // With forceLocal the ip is ignored and ObservableRepository is bypassed. Otherwise
        // forceLocal (always false on that branch) is passed through.
        val observable: Observable<JsonObject> = if (forceLocal) {
            ApiFactory.getStrutController()
                .configDevice(jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON))
        } else {
            ObservableRepository.getDeviceObservable(ip, jsonObject, forceLocal)
        }
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { Log.d("BaseDataSource", "getBrainInfo: ip=$ip, forceLocal=$forceLocal, response=$it") }
            .subscribe(success, fail)
    }

    override fun getCPUInfoOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        Log.d("BaseDataSource", "getCPUInfoOnly: ip=$ip, request json=$jsonObject")
        return ObservableRepository.getDeviceObservable(ip, jsonObject, forceLocal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { Log.d("BaseDataSource", "getCPUInfoOnly: ip=$ip, forceLocal=$forceLocal, response=$it") }
            .subscribe(success, fail)
    }

    override fun nameCpu(
        deviceName: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("deviceName", deviceName)
        Log.d("BaseDataSource", "nameCpu: request json=$jsonObject")
        // No ip is passed, so ObservableRepository decides the target.
        return ObservableRepository.getDeviceObservable(null, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { Log.d("BaseDataSource", "nameCpu: response=$it") }
            .subscribe(success, fail)
    }

    override fun factoryReset(
        address: Int,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        // The factoryReset field carries the Int address itself as its value.
        jsonObject.addProperty("factoryReset", address)
        LogUtil.d("BaseDataSource", "factoryReset: request json=$jsonObject")
        return ObservableRepository.getDeviceObservable(null, jsonObject)
            .subscribeOn(Schedulers.io())
            .doOnNext { LogUtil.d("BaseDataSource", "factoryReset: response=$it") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun refreshThirdLoginToken(
        refreshToken: String,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The refresh token is inserted as-is, with no URL encoding. It must already be safe for a
        // query value, or characters such as & or = would change the query.
        val url = String.format(THIRD_LOGIN_TOKEN_URL_FORMAT, refreshToken)
        // The body is an empty object "{}"; every parameter travels in the URL.
        val jsonObject = JsonObject()
        LogUtil.d("BaseDataSource", "refreshThirdLoginToken: request json=$jsonObject")
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController()
            .thirdLoginToken(url, requestBody)
            .subscribeOn(Schedulers.io())
            .doOnNext { LogUtil.d("BaseDataSource", "refreshThirdLoginToken: response received") }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun checkIpAddress(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        val url = String.format(CHECK_IP_ADDRESS_URL_FORMAT, ip)
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        LogUtil.d("checkIpAddress: request url= $url, json = $jsonObject")
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController()
            .configDeviceWithUrl(url, requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { LogUtil.d("checkIpAddress: response=$it") }
            .subscribe(success, fail)
    }

    override fun getSensorList(
        success: Consumer<in SensorListResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        // Action 5 reads the sensor list, per the codes listed on modifySensor.
        jsonObject.addProperty("action", 5)
        LogUtil.d("BaseDataSource", "getSensorList: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it, SensorListResponse::class.java) }
            .subscribe(success, error)
    }

    override fun searchSensor(
        success: Consumer<in SensorSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        // Action 7 is learn, per the codes listed on modifySensor.
        jsonObject.addProperty("action", 7)
        LogUtil.d("BaseDataSource", "searchSensor: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it, SensorSearchResponse::class.java) }
            .subscribe(success, error)
    }

    override fun readSensor(
        sensorAddress: Int,
        success: Consumer<in SensorReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 3)
        jsonObject.addProperty("addr", sensorAddress)
        LogUtil.d("BaseDataSource", "readSensor: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "readSensor: addr=$sensorAddress, response=$it")
                // A new Gson is created for each emission; nothing is shared between calls.
                Gson().fromJson(it, SensorReadResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun deleteSensor(
        sensorAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        // Action 2 is remove; addr selects which sensor.
        jsonObject.addProperty("action", 2)
        jsonObject.addProperty("addr", sensorAddress)
        LogUtil.d("BaseDataSource", "deleteSensor: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "deleteSensor: addr=$sensorAddress, response=$it")
                Gson().fromJson(it, DeleteResponse::class.java)
            }
            .subscribe(success, error)
    }

    /**
     * @param paramsJsonObj: need add "action" value,
     * 1 = change
     * 2 = remove
     * 5 = read sensors
     * 7 = learn
     */
    override fun modifySensor(
        sensorAddress: Int,
        paramsJsonObj: JsonObject,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // sensorAddress is used only in the log line. The request body is paramsJsonObj alone, so
        // callers must put "action" and "addr" into it themselves.
        LogUtil.d("BaseDataSource", "modifySensor: request json=$paramsJsonObj")
        return ObservableRepository.getSensorObservable(paramsJsonObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "modifySensor: addr=$sensorAddress, params=$paramsJsonObj, response=$it")
                Gson().fromJson(it, SensorModifyResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun modifySensorName(
        sensorAddress: Int,
        sensorName: String,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Uses action 1 (change, per modifySensor) with addr and the new name. Fields not included
        // are not sent.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 1)
        jsonObject.addProperty("addr", sensorAddress)
        jsonObject.addProperty("name", sensorName)
        return modifySensor(sensorAddress, jsonObject, success, error)
    }

    override fun modifySensorSensitivity(
        sensorAddress: Int,
        sensitivity: Int,
        range: Int,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 1)
        jsonObject.addProperty("addr", sensorAddress)
        jsonObject.addProperty("range", range)
        return modifySensor(sensorAddress, jsonObject, success, error)
    }

    override fun modifySensorVacancyTime(
        sensorAddress: Int,
        vacancyTime: Int,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // occToUnoccDelay receives vacancyTime unchanged; no unit conversion happens here.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 1)
        jsonObject.addProperty("addr", sensorAddress)
        jsonObject.addProperty("occToUnoccDelay", vacancyTime)
        return modifySensor(sensorAddress, jsonObject, success, error)
    }

    override fun readSmartSocket(
        success: Consumer<in SmartSocketReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 1)
        LogUtil.d("BaseDataSource", "readSmartSocket: request json=$jsonObject")
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // The target base is set on ApiFactory before getStrutController() is fetched, so this
        // order must stay; it is not reset afterwards here.
        ApiFactory.setTargetBaseIp("10.10.10.1")
        return ApiFactory.getStrutController()
            .sendActionToSmartSocket(requestBody)
            .subscribeOn(Schedulers.io())
            .map { Gson().fromJson(it, SmartSocketReadResponse::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun controlSmartSocket(
        action: Int,
        status: Boolean,
        success: Consumer<in SmartSocketControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 2)
        // The controller expects status as a number, so true is sent as 1 and false as 0.
        jsonObject.addProperty("status", if (status) 1 else 0)
        LogUtil.d("BaseDataSource", "controlSmartSocket: request json=$jsonObject")
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Same order as in readSmartSocket: set the target base first, then fetch the controller.
        ApiFactory.setTargetBaseIp("10.10.10.1")
        return ApiFactory.getStrutController()
            .sendActionToSmartSocket(requestBody)
            .subscribeOn(Schedulers.io())
            .map { Gson().fromJson(it, SmartSocketControlResponse::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }
}
