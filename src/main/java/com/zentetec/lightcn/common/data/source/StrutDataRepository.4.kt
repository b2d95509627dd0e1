/*
 * Builds JSON command objects for sensors, a smart socket and automations, sends them through
 * Retrofit-style controllers or ObservableRepository observables, and parses each reply with Gson
 * into a response bean. Each public method subscribes at once and hands back the Disposable, so
 * the caller owns cancelling it. For sensor and automation calls, a reply whose result equals the
 * string "0" is mirrored into local storage through SensorDbUtils or DbUtils before the success
 * consumer sees it. Modify calls with a fixed field set are built by small wrappers that funnel
 * into one shared modifySensor path. Parse or storage exceptions end the stream through the error
 * consumer instead of success.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.SensorListResponse
import com.zentetec.lightcn.common.data.bean.SensorModifyResponse
import com.zentetec.lightcn.common.data.bean.SensorReadResponse
import com.zentetec.lightcn.common.data.bean.SensorSearchResponse
import com.zentetec.lightcn.common.data.bean.SmartSocketControlResponse
import com.zentetec.lightcn.common.data.bean.SmartSocketReadResponse
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.SensorDbUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody

class StrutDataRepository : StrutDataSource {

    /**
     * Posts a JSON body with an empty staMac to the /device path on the given host. The raw
     * JsonObject reply is passed to success without parsing into a bean. The host is placed into
     * the URL as given, so a host:port string also works.
     */
    override fun checkIpAddress(ip: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable {
        val url = "http://$ip/device"
        val json = JsonObject().apply {
            addProperty("staMac", "")
        }
        LogUtil.d("checkIpAddress: request url= $url, json = $json")
        val body = json.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // The request runs on the io scheduler and results are delivered on the Android main
        // thread. doOnNext therefore logs on the main thread, just before success runs.
        return ApiFactory.getStrutController().configDeviceWithUrl(url, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { LogUtil.d("checkIpAddress: response json=$it") }
                .subscribe(success, fail)
    }

    override fun getSensorList(success: Consumer<in SensorListResponse>, error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 5)
        }
        LogUtil.d("BaseDataSource", "getSensorList: request json=$json")

        // Because observeOn comes before map, the parsing and the storage call below run on the
        // main thread, not on io.
        return ObservableRepository.getSensorObservable(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "getSensorList: response json=$it")
                    // The reply is re-serialised with toString and parsed again by a new Gson
                    // instance. A malformed reply throws here and reaches the error consumer.
                    val sensorListResponse: SensorListResponse = Gson().fromJson(it.toString(), SensorListResponse::class.java)
                    // The parsed list goes to SensorDbUtils before it is emitted, so stored
                    // sensors are already adjusted when success runs. An exception here also goes
                    // to error, even if the network call succeeded.
                    SensorDbUtils.deleteAllSensorsByCompare(sensorListResponse)
                    sensorListResponse
                }
                .subscribe(success, error)
    }

    override fun searchSensor(success: Consumer<in SensorSearchResponse>, error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 7)
        }
        LogUtil.d("BaseDataSource", "searchSensor: request json=$json")

        return ObservableRepository.getSensorObservable(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "searchSensor: response json=$it")
                    // Search results are only parsed and passed on; nothing is written to storage.
                    Gson().fromJson(it.toString(), SensorSearchResponse::class.java)
                }
                .subscribe(success, error)
    }

    override fun readSensor(sensorAddress: Int,
                            success: Consumer<in SensorReadResponse>,
                            error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 3)
            addProperty("addr", sensorAddress)
        }
        LogUtil.d("BaseDataSource", "readSensor: request json=$json")

        return ObservableRepository.getSensorObservable(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "readSensor: response json=$it")
                    val readResponse: SensorReadResponse = Gson().fromJson(it.toString(), SensorReadResponse::class.java)
                    // result is compared as a string, so a reply with result "1" or with no result
                    // field skips the save. The response is still delivered to success in either
                    // case, and the caller must check result itself. The raw reply object, not the
                    // parsed bean, is what gets stored.
                    if ("0" == readResponse.result) SensorDbUtils.saveSensor(sensorAddress, it, true)
                    readResponse
                }
                .subscribe(success, error)
    }

    override fun deleteSensor(sensorAddress: Int,
                              success: Consumer<in DeleteResponse>,
                              error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 2)
            addProperty("addr", sensorAddress)
        }
        LogUtil.d("BaseDataSource", "deleteSensor: request json=$json")

        return ObservableRepository.getSensorObservable(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "deleteSensor: response json=$it")
                    val deleteResponse: DeleteResponse = Gson().fromJson(it.toString(), DeleteResponse::class.java)
                    // The local sensor record is removed only when the device reports result "0".
                    // Otherwise storage is left untouched.
                    if ("0" == deleteResponse.result) SensorDbUtils.deleteSensor(sensorAddress, true)
                    deleteResponse
                }
                .subscribe(success, error)
    }

    override fun modifySensor(sensorAddress: Int,
                              paramsJsonObj: JsonObject,
                              success: Consumer<in SensorModifyResponse>,
                              error: Consumer<in Throwable>): Disposable {
        LogUtil.d("BaseDataSource", "modifySensor: request json=$paramsJsonObj")

        // paramsJsonObj is sent unchanged as the request. It must already carry the action and
        // addr fields, as the wrappers below supply. The same object is reused for the storage
        // update, so changing it after this call can change what gets stored.
        return ObservableRepository.getSensorObservable(paramsJsonObj)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "modifySensor: response json=$it")
                    val modifyResponse: SensorModifyResponse = Gson().fromJson(it.toString(), SensorModifyResponse::class.java)
                    // Only the keys present in paramsJsonObj are meaningful to the stored update.
                    // For example, a name-only request carries action, addr and name and no
                    // sensitivity.
                    if ("0" == modifyResponse.result) SensorDbUtils.modifySensor(sensorAddress, paramsJsonObj, true)
                    modifyResponse
                }
                .subscribe(success, error)
    }

    override fun modifySensorName(sensorAddress: Int,
                                  sensorName: String,
                                  success: Consumer<in SensorModifyResponse>,
                                  error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 1)
            addProperty("addr", sensorAddress)
            addProperty("name", sensorName)
        }
        // Delegating to modifySensor means the storage update on result "0" happens there and not
        // here.
        return modifySensor(sensorAddress, json, success, error)
    }

    override fun modifySensorSensitivity(sensorAddress: Int,
                                         sensitivity: Int,
                                         range: Int,
                                         success: Consumer<in SensorModifyResponse>,
                                         error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 1)
            addProperty("addr", sensorAddress)
            addProperty("sensitivity", sensitivity)
            addProperty("range", range)
        }
        // Sensitivity and range travel together in one request, so both are always sent even when
        // only one changed.
        return modifySensor(sensorAddress, json, success, error)
    }

    override fun modifySensorVacancyTime(sensorAddress: Int,
                                         vacancyTime: Int,
                                         success: Consumer<in SensorModifyResponse>,
                                         error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 1)
            addProperty("addr", sensorAddress)
            addProperty("occToUnoccDelay", vacancyTime)
        }
        // The vacancy time is sent under the occToUnoccDelay key. Its unit is whatever the device
        // expects.
        return modifySensor(sensorAddress, json, success, error)
    }

    override fun readSmartSocket(success: Consumer<in SmartSocketReadResponse>,
                                 error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 1)
        }
        LogUtil.d("BaseDataSource", "readSmartSocket: request json=$json")

        val body = json.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // The target base is set on ApiFactory before getStrutController is called, so this order
        // must be kept when editing.
        ApiFactory.setTargetBaseIp("10.10.10.1")
        return ApiFactory.getStrutController().sendActionToSmartSocket(body)
                .subscribeOn(Schedulers.io())
                .map {
                    LogUtil.d("BaseDataSource", "readSmartSocket: response json=$it")
                    Gson().fromJson(it.toString(), SmartSocketReadResponse::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun controlSmartSocket(action: Int,
                                    status: Boolean,
                                    success: Consumer<in SmartSocketControlResponse>,
                                    error: Consumer<in Throwable>): Disposable {
        val json = JsonObject().apply {
            addProperty("action", 2)
            // The boolean is sent as an integer: true becomes 1 and false becomes 0.
            addProperty("status", if (status) 1 else 0)
        }
        LogUtil.d("BaseDataSource", "controlSmartSocket: request json=$json")

        val body = json.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        ApiFactory.setTargetBaseIp("10.10.10.1")
        return ApiFactory.getStrutController().sendActionToSmartSocket(body)
                .subscribeOn(Schedulers.io())
                .map {
                    LogUtil.d("BaseDataSource", "controlSmartSocket: response json=$it")
                    Gson().fromJson(it.toString(), SmartSocketControlResponse::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun createAutomation(action: Int,
                                  name: String,
                                  type: Int,
                                  enabled: Boolean,
                                  fixtureStateList: List<AutomationShadow>?,
                                  groupStateList: List<AutomationShadow>?,
                                  occSensors: List<Int>?,
                                  fixtWhenOcc: List<AutomationShadow>?,
                                  grpWhenOcc: List<AutomationShadow>?,
                                  fixtWhenUnocc: List<AutomationShadow>?,
                                  grpWhenUnocc: List<AutomationShadow>?,
                                  fixtWhenDisabled: List<AutomationShadow>?,
                                  grpWhenDisabled: List<AutomationShadow>?,
                                  lightSensor: Int?,
                                  daylightGroup: Int?,
                                  minTargetLevel: Int?,
                                  maxTargetLevel: Int?,
                                  isFavorite: Boolean,
                                  bgName: String?,
                                  success: Consumer<in AutoCreateResponse>,
                                  error: Consumer<in Throwable>): Disposable {
        // Every automation request carries these four fields. The type value then decides which
        // extra sections are added below.
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("name", name)
            addProperty("type", type)
            addProperty("enabled", enabled)
        }
        // Group lists are sorted by addr, ascending, for the request only. For example, addrs 5
        // and 2 go out as 2 then 5. A null list stays null, fixture lists keep their order, and
        // storage later receives the original unsorted lists.
        val fixG = groupStateList?.sortedBy { it.addr } ?: groupStateList
        val oG = grpWhenOcc?.sortedBy { it.addr } ?: grpWhenOcc
        val oU = grpWhenUnocc?.sortedBy { it.addr } ?: grpWhenUnocc
        val oD = grpWhenDisabled?.sortedBy { it.addr } ?: grpWhenDisabled


        // Any type other than 1, 2 or 3 sends only the four base fields.
        if (type == 1) {
            json.add("fixture", getFixtureStateJsonArray(fixtureStateList))
            json.add("group", getGroupStateJsonArray(fixG))
        }

        // Each of fixture and group becomes an object with occupied, vacant and disabled arrays.
        // Null input lists are passed straight to the array helpers.
        if (type == 2) {    //  for presence sensors
            json.add("occSensors", getOccSensorJonArray(occSensors))

            json.add("fixture", JsonObject().apply {
                add("occupied", getFixtureStateJsonArray(fixtWhenOcc))
                add("vacant", getFixtureStateJsonArray(fixtWhenUnocc))
                add("disabled", getFixtureStateJsonArray(fixtWhenDisabled))
            })

            json.add("group", JsonObject().apply {
                add("occupied", getGroupStateJsonArray(oG))
                add("vacant", getGroupStateJsonArray(oU))
                add("disabled", getGroupStateJsonArray(oD))
            })
        }

        if (type == 3) {    //  for light sensor
            // Each optional value is added only when it is non-null, so a missing field is simply
            // absent rather than null. The light sensor is wrapped in a one-element array.
            lightSensor?.let { json.add("lightSensor", getLightSensorJonArray(it)) }
            daylightGroup?.let { json.addProperty("daylightGroup", it) }
            minTargetLevel?.let { json.addProperty("minTargetLevel", it) }
            maxTargetLevel?.let { json.addProperty("maxTargetLevel", it) }
        }

        LogUtil.d("BaseDataSource", "createAutomation: request json=$json")

        // getAutoObservable is used here instead of getSensorObservable. Threading matches the
        // sensor calls, so map and doOnNext run on the main thread.
        return ObservableRepository.getAutoObservable(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "createAutomation: response json=$it")
                    Gson().fromJson(it.toString(), AutoCreateResponse::class.java)
                }
                .doOnNext {
                    // On success the automation is stored under the addr returned in the reply,
                    // using the caller's arguments as given. This happens before success is
                    // invoked.
                    if ("0" == it.result)
                        DbUtils.updateAutomation(it.addr, name, type, enabled,
                                fixtureStateList, groupStateList, occSensors, fixtWhenOcc, grpWhenOcc,
                                fixtWhenUnocc, grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled, lightSensor,
                                daylightGroup, minTargetLevel, maxTargetLevel, isFavorite, bgName)
                }
                .subscribe(success, error)
    }

    /**
     * Null or empty input yields an empty JsonArray, never null, so the occSensors key is always
     * present for type 2. For example, [3, 7] becomes [3,7].
     */
    private fun getOccSensorJonArray(occSensors: List<Int>?): JsonArray {
        val array = JsonArray()
        occSensors?.run {
            if (isNotEmpty()) for (id in this)
                array.add(id)
        }
        return array
    }

    /**
     * Always returns a single-element array. Gson's add(Number) stores a JsonNull for null, but
     * the only caller passes a non-null value.
     */
    private fun getLightSensorJonArray(lightSensor: Int?): JsonArray {
        val array = JsonArray()
        array.add(lightSensor)
        return array
    }
}
