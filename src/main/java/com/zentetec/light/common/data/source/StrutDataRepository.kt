/*
 * Implements StrutDataSource by turning each call into a JSON request and returning the
 * subscription as a Disposable. The targets are the controller (fixtures, groups, inputs, sensors,
 * DMX, automations, firmware), AWS Lambda functions for cloud data, and a few plain HTTP
 * endpoints. Most methods build a Gson JsonObject, send it through an ObservableRepository
 * observable or an ApiFactory controller, run the request on Schedulers.io(), and deliver on the
 * Android main thread. Named mapper and handler objects turn replies into beans, and some of them
 * also store results locally. Many public methods are thin wrappers that build a "state" or
 * "config" object and delegate to controlFixture, controlGroup, modifyInput, modifySensor,
 * createAutomation or modifyAutomation.
 */
package com.zentetec.light.common.data.source

import android.util.Log
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.AutomationConstants
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.bean.AllOTAStatusResponse
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.BaseResponse
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.DeleteUserRequest
import com.zentetec.light.common.data.bean.DeleteUserResponse
import com.zentetec.light.common.data.bean.DmxAddressesResponse
import com.zentetec.light.common.data.bean.DmxCreateRequestBean
import com.zentetec.light.common.data.bean.DmxCreateResponse
import com.zentetec.light.common.data.bean.DmxModifyRequestBean
import com.zentetec.light.common.data.bean.DmxModuleInfoResponse
import com.zentetec.light.common.data.bean.DmxReadResponse
import com.zentetec.light.common.data.bean.FixtureAddressesResponse
import com.zentetec.light.common.data.bean.FixtureConfigureResponse
import com.zentetec.light.common.data.bean.FixtureControlResponse
import com.zentetec.light.common.data.bean.FixtureDetail
import com.zentetec.light.common.data.bean.FixtureListReadResponse
import com.zentetec.light.common.data.bean.FixtureModifyResponse
import com.zentetec.light.common.data.bean.FixtureReadResponse
import com.zentetec.light.common.data.bean.FixtureSearchResponse
import com.zentetec.light.common.data.bean.FixtureState
import com.zentetec.light.common.data.bean.FixtureTune
import com.zentetec.light.common.data.bean.FixturesReadBean
import com.zentetec.light.common.data.bean.GetAllFwVerResponse
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.bean.GroupModifyResponse
import com.zentetec.light.common.data.bean.GroupReadResponse
import com.zentetec.light.common.data.bean.GroupsReadBean
import com.zentetec.light.common.data.bean.InputListResponse
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.data.bean.OtaUpdateBean
import com.zentetec.light.common.data.bean.SensorListResponse
import com.zentetec.light.common.data.bean.SensorModifyResponse
import com.zentetec.light.common.data.bean.SensorReadResponse
import com.zentetec.light.common.data.bean.SensorSearchResponse
import com.zentetec.light.common.data.bean.SmartSocketControlResponse
import com.zentetec.light.common.data.bean.SmartSocketReadResponse
import com.zentetec.light.common.data.bean.TriggerALLOTAResponse
import com.zentetec.light.common.exception.AddressInfoEmptyException
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.lamdaFunction.bean.GetLocationResponse
import com.zentetec.light.common.lamdaFunction.bean.LocationBody
import com.zentetec.light.common.lamdaFunction.bean.SearchLocationResponse
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.PrefUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * The class has no instance fields, so each method only builds its request from its arguments plus
 * preferences, the user manager and DbUtils lookups. Every call starts a new subscription that the
 * caller must dispose to cancel it.
 */
class StrutDataRepository : StrutDataSource {

    override fun updateAlexaStatus(
        enable: Boolean,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("enable", enable)
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Unlike the device calls below, this one goes straight to the strut controller instead of
        // through ObservableRepository, and the raw JsonObject reply reaches success unparsed.
        val observable = ApiFactory.getStrutController().updateAlexaStatus(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe(success, error)
    }

    override fun getFixtureList(
        action: Int,
        success: Consumer<in FixtureAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The request carries only the action, so the reply is whatever address list the
        // controller returns for it.
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getDeviceList: request json=$params")
        // FixtureListParser sits after observeOn, so it parses on the main thread. doOnError is
        // below map, so FixtureListErrorHandler sees both transport failures and parse failures
        // before the error consumer does.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(FixtureListParser)
            .doOnError(FixtureListErrorHandler)
            .subscribe(success, error)
    }

    override fun readFixtures(
        action: Int,
        addresses: List<Int>,
        success: Consumer<in FixtureListReadResponse?>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        // The shape of "addr" depends on the list size. [5] sends "addr":5, [5,7] sends
        // "addr":[5,7], and an empty list falls to the else branch and sends "addr":[].
        if (addresses.size == 1) {
            params.addProperty("addr", addresses[0])
        } else {
            params.add("addr", getAddrListToArray(addresses))
        }
        LogUtil.d("BaseDataSource", "readFixture: request json=$params")
        // The map stage runs after observeOn, so JSON parsing and the DbUtils writes below happen
        // on the main thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "readFixture: response json=$jsonObject")
                // A single fixture answers without the "fixture" list and is wrapped into one
                if (!jsonObject.has("fixture")) {
                    // The single-object reply has no list to index, so the fixture is tied to
                    // addresses[0]. This branch therefore needs a non-empty address list.
                    val fixtureReadResponse =
                        Gson().fromJson(jsonObject.toString(), FixtureReadResponse::class.java)
                    val fixtureListReadResponse =
                        getFixtureListReadResponse(addresses[0], fixtureReadResponse)
                    // Only a "0" result stores the fixtures. Any other result marks every
                    // requested address offline, including addresses in a multi-address request.
                    if (fixtureListReadResponse != null && "0" == fixtureReadResponse.result) {
                        DbUtils.saveFixturesListToRealm(fixtureListReadResponse)
                    } else {
                        DbUtils.saveOffLineFixtureList(addresses)
                    }
                    fixtureListReadResponse
                } else {
                    val fixtureListReadResponse =
                        Gson().fromJson(jsonObject.toString(), FixtureListReadResponse::class.java)
                    // Same rule as the single-fixture branch: "0" stores the parsed list, anything
                    // else marks all requested addresses offline.
                    if ("0" == fixtureListReadResponse.result) {
                        DbUtils.saveFixturesListToRealm(fixtureListReadResponse)
                    } else {
                        DbUtils.saveOffLineFixtureList(addresses)
                    }
                    fixtureListReadResponse
                }
            }
            .subscribe(success, error)
    }

    /**
     * Wraps a one-fixture reply into the list form used by the multi-address reply, so callers and
     * DbUtils handle both shapes the same way. A null input gives null.
     */
    private fun getFixtureListReadResponse(
        addr: Int,
        fixtureReadResponse: FixtureReadResponse?
    ): FixtureListReadResponse? {
        if (fixtureReadResponse == null) {
            return null
        }
        // A missing detail, state or tune is replaced by a default-constructed object, so readers
        // of the bean get non-null parts. The address comes from the caller's argument.
        val bean = FixturesReadBean(
            addr,
            fixtureReadResponse.name,
            fixtureReadResponse.type,
            fixtureReadResponse.detail ?: FixtureDetail(),
            fixtureReadResponse.state ?: FixtureState(),
            fixtureReadResponse.tune ?: FixtureTune()
        )
        val list = ArrayList<FixturesReadBean>()
        list.add(bean)
        return FixtureListReadResponse(fixtureReadResponse.action, fixtureReadResponse.result, list)
    }

    /**
     * Every fixture control wrapper in this class ends here. The state object is sent under
     * "state" and also handed to ControlFixtureResponseHandler together with the address.
     */
    override fun controlFixture(
        action: Int,
        address: Int,
        stateObj: JsonObject,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The same stateObj instance reaches the response handler later, so a caller should not
        // change it after this call returns.
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        params.add("state", stateObj)
        LogUtil.d("BaseDataSource", "controlFixture: request json=$params")
        // The handler runs after observeOn, on the main thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ControlFixtureResponseHandler(stateObj, address))
            .subscribe(success, error)
    }

    override fun controlFixtureFindMe(
        action: Int,
        address: Int,
        findme: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The state holds only "findme", so the fixture's level and status are not part of this
        // request.
        val stateObj = JsonObject()
        stateObj.addProperty("findme", findme)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlFixtureStatus(
        action: Int,
        address: Int,
        level: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // "level" is only sent when turning on. status=true, level=500 sends
        // {"status":true,"level":500}; status=false sends {"status":false} whatever the level.
        val stateObj = JsonObject()
        stateObj.addProperty("status", status)
        if (status) {
            stateObj.addProperty("level", level)
        }
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlFixtureLevel(
        action: Int,
        address: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The level is clamped to 10..10000 and the fixture is always switched on. 5 becomes 10,
        // 20000 becomes 10000, and 4000 is sent unchanged.
        val stateObj = JsonObject()
        stateObj.addProperty("level", Math.max(Math.min(level, 10000), 10))
        stateObj.addProperty("status", true)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlFixtureAxis(
        action: Int,
        address: Int,
        @CustomTypes.AxisType axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Only the timing key for the moving direction is set; the other timing key is never sent.
        val stateObj = JsonObject()
        stateObj.addProperty("axis", axis)
        // Axes 64 and 128 move up/down and take timeUd, all others take timeLr
        if (axis != 64 && axis != 128) {
            // With degree 1 and a circle time of 100 this sends 14600 / 100 = 146, and degree 10
            // sends 146 * 20 = 2920. Division truncates before the multiply, so 3000 gives 4 and
            // then 80. A zero time, or any degree other than 1 or 10, leaves only "axis" in the
            // state.
            if (leftRightCircleTime != 0) {
                when (degree) {
                    1 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime)
                    10 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime * 20)
                }
            }
        } else if (upDownCircleTime != 0) {
            // The up/down axes use the same formula on upDownCircleTime. A zero time skips it and
            // avoids a division by zero.
            when (degree) {
                1 -> stateObj.addProperty("timeUd", 14600 / upDownCircleTime)
                10 -> stateObj.addProperty("timeUd", 14600 / upDownCircleTime * 20)
            }
        }
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlFixtureAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The state holds only motorRun=false, which stops the motor without touching level or
        // status.
        val stateObj = JsonObject()
        stateObj.addProperty("motorRun", false)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlGroupAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Group counterpart of controlFixtureAxisStop, sent through controlGroup.
        val stateObj = JsonObject()
        stateObj.addProperty("motorRun", false)
        return controlGroup(action, address, stateObj, success, error)
    }

    override fun controlGroupAxis(
        action: Int,
        address: Int,
        axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Same axis split and timing arithmetic as controlFixtureAxis: degree 1 with a time of 73
        // gives 14600 / 73 = 200, and degree 10 gives 4000. The result goes through controlGroup
        // instead of controlFixture.
        val stateObj = JsonObject()
        stateObj.addProperty("axis", axis)
        // Axes 64 and 128 move up/down and take timeUd, all others take timeLr
        if (axis != 64 && axis != 128) {
            if (leftRightCircleTime != 0) {
                when (degree) {
                    1 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime)
                    10 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime * 20)
                }
            }
        } else if (upDownCircleTime != 0) {
            when (degree) {
                1 -> stateObj.addProperty("timeUd", 14600 / upDownCircleTime)
                10 -> stateObj.addProperty("timeUd", 14600 / upDownCircleTime * 20)
            }
        }
        return controlGroup(action, address, stateObj, success, error)
    }

    override fun controlFixtureZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Zoom is clamped to 0..255 (300 becomes 255, -5 becomes 0). The level is sent as given,
        // with no clamp, and the fixture is switched on.
        val stateObj = JsonObject()
        stateObj.addProperty("zoom", Math.max(Math.min(zoom, 255), 0))
        stateObj.addProperty("status", true)
        stateObj.addProperty("level", level)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlFixturePreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Only "preset" is sent. Status and level are left to whatever the preset applies on the
        // device.
        val stateObj = JsonObject()
        stateObj.addProperty("preset", preset)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlGroupZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Same clamps as controlFixtureZoom: zoom 0..255, level unclamped, status true.
        val stateObj = JsonObject()
        stateObj.addProperty("zoom", Math.max(Math.min(zoom, 255), 0))
        stateObj.addProperty("status", true)
        stateObj.addProperty("level", level)
        return controlGroup(action, address, stateObj, success, error)
    }

    override fun modifyFixture(
        action: Int,
        address: Int,
        name: String,
        success: Consumer<in FixtureModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Only the name is changed. The address identifies the fixture.
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        params.addProperty("name", name)
        LogUtil.d("BaseDataSource", "modifyFixture: request json=$params")
        // FixtureModifyHandler sits before observeOn, so it runs on the io thread, unlike the
        // control handlers above.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .map(FixtureModifyHandler(address, name))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun deleteFixture(
        action: Int,
        address: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Unlike the other fixture calls, this passes two extra arguments (false and 240000L) to
        // getFixtureObservable.
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        LogUtil.d("BaseDataSource", "deleteFixture: request json=$params")
        // DeleteFixtureResponseParser gets the address and runs on the io thread, before
        // observeOn.
        return ObservableRepository.getFixtureObservable(params, false, 240000L)
            .subscribeOn(Schedulers.io())
            .map(DeleteFixtureResponseParser(address))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun configureFixture(
        action: Int,
        address: Int,
        dimmingCurve: Int,
        onRate: Int,
        offRate: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The three tuning values are nested under "tune" and are all sent together, so a caller
        // changing one must still supply the current values of the other two.
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        val tune = JsonObject()
        tune.addProperty("dimmingCurve", dimmingCurve)
        tune.addProperty("onRate", onRate)
        tune.addProperty("offRate", offRate)
        params.add("tune", tune)
        LogUtil.d("BaseDataSource", "configureFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ConfigureFixtureResponseMapper(address))
            .subscribe(success, error)
    }

    override fun configureFixturePreset(
        action: Int,
        address: Int,
        setPreset: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // "setPreset" is the only key under "tune". The reply is only parsed into
        // FixtureConfigureResponse; no address-aware mapper is involved, unlike configureFixture.
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        val tune = JsonObject()
        tune.addProperty("setPreset", setPreset)
        params.add("tune", tune)
        LogUtil.d("BaseDataSource", "configureFixturePreset: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "configureFixturePreset: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureConfigureResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun searchFixture(
        action: Int,
        success: Consumer<in FixtureSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Parsing happens in map before observeOn, on the io thread.
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "searchFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "searchFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureSearchResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Group control funnel, matching controlFixture. ControlGroupResponseHandler gets the address
     * and the same stateObj instance that was sent.
     */
    override fun controlGroup(
        action: Int,
        groupAddress: Int,
        stateObj: JsonObject,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
            add("state", stateObj)
        }

        LogUtil.d("BaseDataSource", "controlGroup: request json=$json")
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ControlGroupResponseHandler(groupAddress, stateObj))
            .subscribe(success, error)
    }

    override fun controlGroupStatus(
        action: Int,
        groupAddress: Int,
        level: Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {


        // As with fixtures, "level" is included only when status is true.
        return JsonObject().apply {
            addProperty("status", status)
            if (status) addProperty("level", level)
        }.run {
            controlGroup(action, groupAddress, this, success, error)
        }
    }

    override fun controlGroupPreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        return JsonObject().apply {
            addProperty("preset", preset)
        }.run {
            controlGroup(action, address, this, success, error)
        }
    }

    override fun controlGroupLevel(
        action: Int,
        groupAddress: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // Clamped to 10..10000 as in controlFixtureLevel: 5 becomes 10, 12000 becomes 10000. The
        // group is always switched on.
        return JsonObject().apply {
            addProperty("level", level.coerceAtMost(10000).coerceAtLeast(10))
            addProperty("status", true)
        }.run {
            controlGroup(action, groupAddress, this, success, error)
        }
    }

    override fun controlGroupColdColorTemp(
        action: Int,
        groupAddress: Int,
        coldColorTemp: Int,
        level: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // Neither the level nor mixColorTemp is clamped here; both go out as given with status
        // true.
        return JsonObject().apply {
            addProperty("level", level)
            addProperty("status", true)
            addProperty("mixColorTemp", coldColorTemp)
        }.run {
            controlGroup(action, groupAddress, this, success, error)
        }
    }

    override fun getGroupList(
        action: Int,
        success: Consumer<in GroupAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        val json = JsonObject().apply { addProperty("action", action) }

        LogUtil.d("BaseDataSource", "getGroupList: request json=$json")
        // GroupListParser runs on the main thread, after observeOn.
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(GroupListParser)
            .subscribe(success, error)
    }

    override fun readGroup(
        action: Int,
        groupListAddress: List<Int>,
        success: Consumer<in GroupListReadResponse?>,
        error: Consumer<in Throwable>
    ): Disposable {

        // A single address is sent as a number, several as an array.
        val json = JsonObject().apply {
            addProperty("action", action)
            if (groupListAddress.size == 1) {
                addProperty("addr",groupListAddress[0])
            } else {
                add("addr", getAddrListToArray(groupListAddress))
            }
        }

        LogUtil.d("BaseDataSource", "readGroupFixtures: request json=$json")
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "readGroupFixtures: response json=$it")
                // A reply with a "group" key is the list form. It is stored only when result is
                // "0"; other results are passed to success without touching the store.
                if (it.has("group")) {
                    Gson().fromJson(it.toString(), GroupListReadResponse::class.java).apply {
                        if (result == "0") {
                            DbUtils.saveGroupListDevicesList(this)
                        }
                    }
                } else {
                    // A reply without "group" describes one group; wrap it as a list.
                    Gson().fromJson(it.toString(), GroupReadResponse::class.java).run {
                        // Wraps the single-group reply as a one-item list using the first
                        // requested address. The save below runs only for a "0" result.
                        getGroupListReadResponse(groupListAddress, this)
                    }?.apply {
                        if (result == "0") {
                            DbUtils.saveGroupListDevicesList(this)
                        }
                    }
                }
            }
            .subscribe(success, error)
    }

    /**
     * Converts a single-group reply into list form. It needs a non-empty groupListAddress because
     * the address comes from index 0, and returns null for a null reply.
     */
    private fun getGroupListReadResponse(
        groupListAddress: List<Int>,
        groupReadResponse: GroupReadResponse?
    ) = groupReadResponse?.let {
        GroupListReadResponse(
            it.action,
            it.result,
            listOf(
                GroupsReadBean(
                    groupListAddress[0],
                    it.name,
                    it.fixture
                )
            )
        )
    }

    override fun deleteGroup(
        action: Int,
        groupAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // Only the action and group address are sent. DeleteGroupResponseParser gets the address
        // and runs on the io thread, before observeOn.
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
        }
        LogUtil.d("BaseDataSource", "deleteGroup: request json=$json")
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .map(DeleteGroupResponseParser(groupAddress))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun createGroup(
        action: Int,
        groupName: String,
        fixturesList: List<Int>,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in GroupCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // The fixture addresses are sent in the given order, duplicates included. isFavorite and
        // bgName are not in the request; only GroupCreateHandler receives them.
        val json = JsonObject().apply {
            val fixtureArr = JsonArray().apply {
                fixturesList.forEach {
                    add(it)
                }
            }
            addProperty("action", action)
            addProperty("name", groupName)
            add("fixture", fixtureArr)
        }
        LogUtil.d("BaseDataSource", "createGroup: request json=$json")
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .map(GroupCreateHandler(groupName, fixturesList, isFavorite, bgName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun modifyGroup(
        action: Int,
        groupAddress: Int,
        groupName: String?,
        fixturesList: List<Int>?,
        isFavorite: Boolean?,
        bgName: String?,
        success: Consumer<in GroupModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // Only non-null parts go out. A null name or null fixture list is omitted, and an empty
        // list sends "fixture":[]. isFavorite and bgName never go to the device and are passed
        // only to GroupModifyHandler.
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)

            groupName?.apply {
                addProperty("name", this)
            }
            fixturesList?.apply {
                val fixtureArr = JsonArray().apply {
                    fixturesList.forEach {
                        add(it)
                    }
                }
                add("fixture", fixtureArr)
            }
        }

        LogUtil.d("BaseDataSource", "modifyGroup: request json=$json")
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(GroupModifyHandler(groupName, groupAddress, fixturesList, isFavorite, bgName))
            .subscribe(success, error)
    }

    override fun uploadFwFile(
        url: String?,
        moduleHeader: String,
        fwFile: File,
        targetVersion: String,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {


        // The file is streamed as the body with the OTA media type, and the module header travels
        // as a separate argument. targetVersion is not used in the request.
        val requestFile = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)

        LogUtil.d("BaseDataSource", "uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader")
        LogToCloudUtils.saveLogToFile("uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader".run {
            "Request{method=POST, url=/ota}, body=$this"
        })
        // An empty or null url selects the controller's default upload call; otherwise the url is
        // passed to the explicit-URL variant.
        val observable = if (url.isNullOrEmpty())
            ApiFactory.getControllerLongTimeOut().uploadFile(moduleHeader, requestFile)
        else
            ApiFactory.getControllerLongTimeOut().uploadFileWithUrl(url, moduleHeader, requestFile)

        // retryWhen sits above doOnNext, so only failures of the upload itself are retried by
        // RetryWithDelay(3, 3000). FwUploadDeviceVersionSaver runs on the main thread and only for
        // a successful reply.
        return observable
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FwUploadDeviceVersionSaver(moduleHeader))
            .subscribe(success, error)

    }

    override fun uploadFwFileWithAddress(
        url: String?,
        moduleHeader: String,
        address: Int,
        fwFile: File,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {


        // Same upload as uploadFwFile plus an address argument. The file name appears only in the
        // logs.
        val requestFile = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)

        LogUtil.d("BaseDataSource",
            "uploadFwFileWithAddress: send request: " +
            "file name=${fwFile.name}" +
            "file length=${fwFile.length()} module header=$moduleHeader address=$address"
        )
        LogToCloudUtils.saveLogToFile(("uploadFwFileWithAddress: send request: " +
            "file name=${fwFile.name}" +
            "file length=${fwFile.length()} module header=$moduleHeader address=$address").run {
            "Request{method=POST, url=/ota}, body=$this"
        })
        val observable = if (url.isNullOrEmpty())
            ApiFactory.getControllerLongTimeOut().uploadFileWithAddress(moduleHeader, address, requestFile)
        else
            ApiFactory.getControllerLongTimeOut().uploadFileWithUrlAndAddress(url, moduleHeader, address, requestFile)

        // This variant has no retry. A single failed upload goes straight to the error consumer,
        // and FwUploadResponseHandler sees only a successful reply.
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FwUploadResponseHandler(moduleHeader, fwFile, address))
            .subscribe(success, error)

    }

    override fun getInputList(
        action: Int,
        success: Consumer<in InputListResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // InputListParser runs after observeOn; the doOnError below it logs both transport and
        // parse failures before error receives them.
        val json = JsonObject().apply {
            addProperty("action", action)
        }
        LogUtil.d("BaseDataSource", "listInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(InputListParser)
            .doOnError {
                LogUtil.d("BaseDataSource", "listInput: error=${it.message}")
            }
            .subscribe(success, error)
    }

    override fun deleteInput(
        action: Int,
        input: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Inputs are keyed by "input", not "addr". DeleteInputResponseParser gets the same number.
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("input", input)
        }
        LogUtil.d("BaseDataSource", "deleteInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteInputResponseParser(input))
            .subscribe(success, error)
    }

    override fun modifyInput(
        action: Int,
        input: Int,
        configObj: JsonObject,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Funnel for the input setters below: the partial config is nested under "config", and
        // InputModifyHandler gets the same input number and config instance.
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("input", input)
            add("config", configObj)
        }
        LogUtil.d("BaseDataSource", "modifyInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(InputModifyHandler(input, configObj))
            .subscribe(success, error)
    }

    override fun bindInput(
        action: Int,
        input: Int,
        addressType: Int,
        address: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Binding is a config change holding the address type and address, sent through
        // modifyInput.
        val configObj = JsonObject().apply {
            addProperty("addrType", addressType)
            addProperty("addr", address)
        }
        return modifyInput(action, input, configObj, success, error)
    }

    companion object {
        /**
         * Format string for refreshThirdLoginToken; its single %s receives the URL-encoded refresh
         * token.
         */
        private const val THIRD_LOGIN_TOKEN_URL_FORMAT =
            "https://auth-provider.example/oauth2/token?grant_type=refresh_token&client_id=YOUR_CLIENT_ID&redirect_uri=https://api.smartthings.com/oauth/callback&refresh_token=%s"
        private const val CHECK_IP_ADDRESS_URL_FORMAT = "http://%1\$s/device"
    }

    override fun setInputMinLevel(
        action: Int,
        input: Int,
        minLevel: Int,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Sends a config holding only minLevel, so the other input settings are left out of the
        // request.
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
        // Sends only maxLevel; no check against minLevel is made here.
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
        // Sends only incrStep through modifyInput.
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
        // The request carries an empty "staMac" string, the same body that getCPUInfoOnly,
        // checkIpAddress and checkStrutLocalStatus send.
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        Log.d("BaseDataSource", "getBrainInfo: ip=$ip, request json=$jsonObject")
        // On the local path ip is not used to address the request; it only appears in the log and
        // is passed to BrainInfoResponseAction with forceLocal.
        val observable: Observable<JsonObject> = if (forceLocal) {
            ApiFactory.getStrutController()
                .configDevice(jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON))
        } else {
            ObservableRepository.getDeviceObservable(ip, jsonObject, forceLocal)
        }
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(BrainInfoResponseAction(forceLocal, ip))
            .subscribe(success, fail)
    }

    override fun getCPUInfoOnly(
        ip: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>,
        forceLocal: Boolean
    ): Disposable {
        // Same request body as getBrainInfo, but always sent through ObservableRepository with ip
        // and forceLocal; the reply is handed to CpuInfoOnlyResponseAction.
        val jsonObject = JsonObject()
        jsonObject.addProperty("staMac", "")
        Log.d("BaseDataSource", "getCPUInfoOnly: ip=$ip, request json=$jsonObject")
        return ObservableRepository.getDeviceObservable(ip, jsonObject, forceLocal)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CpuInfoOnlyResponseAction(forceLocal, ip))
            .subscribe(success, fail)
    }

    override fun nameCpu(
        deviceName: String,
        success: Consumer<in JsonObject>,
        fail: Consumer<in Throwable>
    ): Disposable {
        // A null ip is passed, so ObservableRepository picks the target itself. NameCpuHandler
        // sees the reply on the main thread before success.
        val jsonObject = JsonObject()
        jsonObject.addProperty("deviceName", deviceName)
        Log.d("BaseDataSource", "nameCpu: request json=$jsonObject")
        return ObservableRepository.getDeviceObservable(null, jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(NameCpuHandler)
            .subscribe(success, fail)
    }

    override fun factoryReset(
        address: Int,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The address is the value of the "factoryReset" key. The reply is only logged, on the io
        // thread, before reaching success.
        val jsonObject = JsonObject()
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
        // The refresh token is URL-encoded as UTF-8 before it goes into the query string, so
        // characters such as '+' or '/' survive. The JSON body is empty.
        val url = String.format(THIRD_LOGIN_TOKEN_URL_FORMAT, URLEncoder.encode(refreshToken, "UTF-8"))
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
        // The URL is built from the IP as given, with no validation; the reply is logged on the
        // main thread before success.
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
        // Sensor requests hard-code their action numbers: 5 here, 7 for search, 3 for read, 2 for
        // delete and 1 for modify.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 5)
        LogUtil.d("BaseDataSource", "getSensorList: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(SensorListParser)
            .subscribe(success, error)
    }

    override fun searchSensor(
        success: Consumer<in SensorSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 7)
        LogUtil.d("BaseDataSource", "searchSensor: request json=$jsonObject")
        // Gson reads the JsonObject directly, without a toString round trip.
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
        // ReadSensorResponseMapper gets the requested address alongside the reply.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 3)
        jsonObject.addProperty("addr", sensorAddress)
        LogUtil.d("BaseDataSource", "readSensor: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ReadSensorResponseMapper(sensorAddress))
            .subscribe(success, error)
    }

    override fun deleteSensor(
        sensorAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // DeleteSensorResponseParser gets the address so it can relate the reply to the removed
        // sensor.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 2)
        jsonObject.addProperty("addr", sensorAddress)
        LogUtil.d("BaseDataSource", "deleteSensor: request json=$jsonObject")
        return ObservableRepository.getSensorObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteSensorResponseParser(sensorAddress))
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
        // paramsJsonObj goes out exactly as given, so the caller must put "action" and "addr" in
        // it. SensorModifyHandler gets both the address and the same object.
        LogUtil.d("BaseDataSource", "modifySensor: request json=$paramsJsonObj")
        return ObservableRepository.getSensorObservable(paramsJsonObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(SensorModifyHandler(sensorAddress, paramsJsonObj))
            .subscribe(success, error)
    }

    override fun modifySensorName(
        sensorAddress: Int,
        sensorName: String,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Builds an action-1 change holding only the name; the wrappers below follow the same
        // pattern for other fields.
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
        // Sensitivity and range are always sent as a pair.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 1)
        jsonObject.addProperty("addr", sensorAddress)
        jsonObject.addProperty("sensitivity", sensitivity)
        jsonObject.addProperty("range", range)
        return modifySensor(sensorAddress, jsonObject, success, error)
    }

    override fun modifySensorVacancyTime(
        sensorAddress: Int,
        vacancyTime: Int,
        success: Consumer<in SensorModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The vacancy time goes out under "occToUnoccDelay".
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
        // The body here is the bare JSON action and goes to the smart socket endpoint, not through
        // ObservableRepository.
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // This runs before getStrutController, so the controller used for this call is set up for
        // ApiFactory.AP_IP. The setting is made on the shared ApiFactory.
        ApiFactory.setTargetBaseIp(ApiFactory.AP_IP)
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
        // The action argument is not sent; 2 is always used, and the Boolean is sent as 1 or 0.
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", 2)
        jsonObject.addProperty("status", if (status) 1 else 0)
        LogUtil.d("BaseDataSource", "controlSmartSocket: request json=$jsonObject")
        val requestBody = jsonObject.toString()
            .toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // Same AP_IP switch as readSmartSocket, made before the controller is fetched.
        ApiFactory.setTargetBaseIp(ApiFactory.AP_IP)
        return ApiFactory.getStrutController()
            .sendActionToSmartSocket(requestBody)
            .subscribeOn(Schedulers.io())
            .map { Gson().fromJson(it, SmartSocketControlResponse::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    // Automations: each operation builds a JSON request and sends it through
    // ObservableRepository.getAutoObservable. The returned Disposable lets the caller cancel the
    // request.

    override fun createAutomation(
        action: Int,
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
        error: Consumer<in Throwable>
    ): Disposable {
        // The type decides which blocks follow. STANDARD, OCCUPANCY and DAYLIGHT each add their
        // own fields, and any other type sends only action, name, type and enabled.
        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("name", name)
        requestJsonObject.addProperty("type", type)
        requestJsonObject.addProperty("enabled", enabled)
        // sort the group states by the control type of each group
        val groupStateListNew = groupStateList?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: groupStateList
        val grpWhenOccNew = grpWhenOcc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenOcc
        val grpWhenUnoccNew = grpWhenUnocc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenUnocc
        val grpWhenDisabledNew = grpWhenDisabled?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenDisabled
        // Only the request uses the sorted copies; CreateAutomationSaver below receives the
        // caller's original lists and order. sortedBy is stable and puts groups not found locally
        // first, with control type 0.
        if (type == AutomationConstants.AutoType.STANDARD) {
            requestJsonObject.add("fixture", getFixtureStateJsonArray(fixtureStateList))
            requestJsonObject.add("group", getGroupStateJsonArray(groupStateListNew))
        }
        // Occupancy nests three fixture arrays and three group arrays under the keys occupied,
        // vacant and disabled. A null list becomes an empty array rather than a missing key.
        if (type == AutomationConstants.AutoType.OCCUPANCY) {
            requestJsonObject.add("occSensors", getOccSensorJonArray(occSensors))
            val occupied = JsonObject()
            occupied.add("occupied", getFixtureStateJsonArray(fixtWhenOcc))
            occupied.add("vacant", getFixtureStateJsonArray(fixtWhenUnocc))
            occupied.add("disabled", getFixtureStateJsonArray(fixtWhenDisabled))
            requestJsonObject.add("fixture", occupied)
            val group = JsonObject()
            group.add("occupied", getGroupStateJsonArray(grpWhenOccNew))
            group.add("vacant", getGroupStateJsonArray(grpWhenUnoccNew))
            group.add("disabled", getGroupStateJsonArray(grpWhenDisabledNew))
            requestJsonObject.add("group", group)
        }
        // Each daylight field is added only when non-null, so a partial daylight request omits the
        // rest. The light sensor is sent as a one-element array.
        if (type == AutomationConstants.AutoType.DAYLIGHT) {
            if (lightSensor != null) {
                requestJsonObject.add("lightSensor", getLightSensorJonArray(lightSensor))
            }
            if (daylightGroup != null) {
                requestJsonObject.addProperty("daylightGroup", daylightGroup)
            }
            if (minTargetLevel != null) {
                requestJsonObject.addProperty("minTargetLevel", minTargetLevel)
            }
            if (maxTargetLevel != null) {
                requestJsonObject.addProperty("maxTargetLevel", maxTargetLevel)
            }
        }
        LogUtil.d("BaseDataSource", "createAutomation: request json=$requestJsonObject")

        // The parser and the saver both run on the main thread. The saver runs only for parsed
        // replies and receives every original argument, including isFavorite and bgName, which are
        // not in the request.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(CreateAutomationResponseParser)
            .doOnNext(
                CreateAutomationSaver(
                    name,
                    type,
                    enabled,
                    fixtureStateList,
                    groupStateList,
                    occSensors,
                    fixtWhenOcc,
                    grpWhenOcc,
                    fixtWhenUnocc,
                    grpWhenUnocc,
                    fixtWhenDisabled,
                    grpWhenDisabled,
                    lightSensor,
                    daylightGroup,
                    minTargetLevel,
                    maxTargetLevel,
                    isFavorite,
                    bgName
                )
            )
            .subscribe(success, error)
    }

    /**
     * A null or empty list gives an empty JSON array, never null, so the "occSensors" key is
     * always present for occupancy automations.
     */
    private fun getOccSensorJonArray(occSensors: List<Int>?): JsonArray {
        val occSensorJsonArray = JsonArray()
        if (occSensors != null && occSensors.isNotEmpty()) {
            for (sensor in occSensors) {
                occSensorJsonArray.add(sensor.toInt())
            }
        }
        return occSensorJsonArray
    }

    /**
     * Always returns a one-element array holding the given value.
     */
    private fun getLightSensorJonArray(lightSensor: Int?): JsonArray {
        val lightSensorJsonArray = JsonArray()
        lightSensorJsonArray.add(lightSensor)
        return lightSensorJsonArray
    }

    /**
     * A standard automation is always created enabled, with every occupancy and daylight argument
     * set to null.
     */
    override fun createStandAutomation(
        action: Int,
        name: String,
        type: Int,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        return createAutomation(
                action = action,
                name = name,
                type = type,
                enabled = true,
                fixtureStateList = fixtureStateList,
                groupStateList = groupStateList,
                occSensors = null,
                fixtWhenOcc = null,
                grpWhenOcc = null,
                fixtWhenUnocc = null,
                grpWhenUnocc = null,
                fixtWhenDisabled = null,
                grpWhenDisabled = null,
                lightSensor = null,
                daylightGroup = null,
                minTargetLevel = null,
                maxTargetLevel = null,
                isFavorite = isFavorite,
                bgName = bgName,
                success = success,
                error = error
        )
    }

    /**
     * Builds one {"addr", "state"} entry per shadow. The shape of "state" depends on the fixture
     * type read from the local store; a fixture not found there gets only level and status.
     */
    private fun getFixtureStateJsonArray(stateStateList: List<AutomationShadow>?): JsonArray {
        var jsonObject : JsonObject
        val jsonArray = JsonArray()
        if (!stateStateList.isNullOrEmpty()) {
            for (bean in stateStateList) {
                LogUtil.d("fixture bean of single = " + Gson().toJson(bean))
                val fixture = FixtureDbUtils.getFixture(bean.fixtureAddr)
                val fixType = fixture?.type
                jsonObject = JsonObject()
                val stateObject = JsonObject()
                //if fixType = 3, set preset only
                if (fixType != null && fixType == 3) {
                    // A preset of 0 is omitted, so a type 3 fixture whose shadow holds preset 0 is
                    // sent with an empty state object.
                    if (bean.preset != 0) {
                        stateObject.addProperty("preset", bean.preset)
                    }
                } else {
                    //others, set level+status
                    if (bean.isStatus) {
                        stateObject.addProperty("level", bean.level)
                    } else {
                        stateObject.addProperty("level", 0)
                    }
                    stateObject.addProperty("status", bean.isStatus)
                    if (fixType != null && fixType==2) {
                        // fixType is only non-null when fixture was found, so the non-null
                        // assertion holds on this branch.
                        if (fixture!!.isCtmode) {
                            //CT mode: set colorTemp
                            stateObject.addProperty("mixColorTemp", bean.mixColorTemp)
                        } else {
                            //RGB mode: set rgb
                            if (bean.isStatus) {
                                stateObject.addProperty("red", bean.red)
                                stateObject.addProperty("green", bean.green)
                                stateObject.addProperty("blue", bean.blue)
                            } else {
                                stateObject.addProperty("red", 0)
                                stateObject.addProperty("green", 0)
                                stateObject.addProperty("blue", 0)
                            }
                            // In RGB mode level is dropped after being set, so the state holds
                            // status and the three channels only; an off shadow sends all channels
                            // as 0.
                            stateObject.remove("level")
                        }
                    } else if (fixType != null && fixType==1) {
                        //set colorTemp
                        stateObject.addProperty("mixColorTemp", bean.mixColorTemp)
                    }
                }

                jsonObject.addProperty("addr", bean.fixtureAddr)
                jsonObject.add("state", stateObject)
                jsonArray.add(jsonObject)
            }
        }
        LogUtil.d("getStateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Group version of getFixtureStateJsonArray. The control type comes from GroupObjectUtils and
     * defaults to 0 when the group is not stored locally, which gives level and status only.
     */
    private fun getGroupStateJsonArray(stateStateList: List<AutomationShadow>?): JsonArray {
        var jsonObject : JsonObject
        val jsonArray = JsonArray()
        if (!stateStateList.isNullOrEmpty()) {
            for (bean in stateStateList) {
                LogUtil.d("fixture bean of single = " + Gson().toJson(bean))
                jsonObject = JsonObject()
                val stateObject = JsonObject()
                val group = GroupDbUtils.getGroup(bean.groupAddr)
                val groupType = group?.let { GroupObjectUtils.getGroupCtrlType(it)} ?: 0
                // Whether a type-2 group is in CT mode is read from the group's first fixture
                // object; a null object falls into the RGB branch.
                val obj = GroupObjectUtils.getGroupFirstFixObj(bean.groupAddr)
                if (groupType == 3) {
                    if (bean.preset != 0) {
                        stateObject.addProperty("preset", bean.preset)
                    }
                } else {
                    if (bean.isStatus) {
                        stateObject.addProperty("level", bean.level)
                    } else {
                        stateObject.addProperty("level", 0)
                    }
                    stateObject.addProperty("status", bean.isStatus)
                    if (groupType == 2) {
                        if (obj != null && obj.isCtmode) {
                            stateObject.addProperty("mixColorTemp", bean.mixColorTemp)
                        } else {
                            if (bean.isStatus) {
                                stateObject.addProperty("red", bean.red)
                                stateObject.addProperty("green", bean.green)
                                stateObject.addProperty("blue", bean.blue)
                            } else {
                                stateObject.addProperty("red", 0)
                                stateObject.addProperty("green", 0)
                                stateObject.addProperty("blue", 0)
                            }
                            // As with fixtures, RGB groups send status and channels without level,
                            // and channels are 0 when the shadow is off.
                            stateObject.remove("level")
                        }
                    } else if (groupType == 1) {
                        stateObject.addProperty("mixColorTemp", bean.mixColorTemp)
                    }
                }

                jsonObject.addProperty("addr", bean.groupAddr)
                jsonObject.add("state", stateObject)
                jsonArray.add(jsonObject)
            }
        }
        LogUtil.d("getStateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    override fun modifyAutomation(
        action: Int,
        addr: Int,
        name: String?,
        type: Int?,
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
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Unlike createAutomation, name and type are optional here, while "enabled" is always
        // sent.
        var requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("addr", addr)
        if (name != null) {
            requestJsonObject.addProperty("name", name)
        }
        if (type != null) {
            requestJsonObject.addProperty("type", type)
        }
        requestJsonObject.addProperty("enabled",enabled)

        // sort the group states by the control type of each group
        val groupStateListNew = groupStateList?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: groupStateList
        val grpWhenOccNew = grpWhenOcc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenOcc
        val grpWhenUnoccNew = grpWhenUnocc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenUnocc
        val grpWhenDisabledNew = grpWhenDisabled?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenDisabled

        // With a null type none of the three blocks runs, so the request holds only action, addr,
        // optional name and enabled, and no fixture or group states.
        if(type != null && type == AutomationConstants.AutoType.STANDARD){
            requestJsonObject.add("fixture", getFixtureStateJsonArray(fixtureStateList))
            requestJsonObject.add("group", getGroupStateJsonArray(groupStateListNew))
        }
        // Same occupancy layout as createAutomation: three fixture and three group arrays, with
        // empty arrays for null lists.
        if(type != null && type == AutomationConstants.AutoType.OCCUPANCY){
            requestJsonObject.add("occSensors", getOccSensorJonArray(occSensors))
            val fixtRequestJsonObject = JsonObject()
            fixtRequestJsonObject.add("occupied", getFixtureStateJsonArray(fixtWhenOcc))
            fixtRequestJsonObject.add("vacant", getFixtureStateJsonArray(fixtWhenUnocc))
            fixtRequestJsonObject.add("disabled", getFixtureStateJsonArray(fixtWhenDisabled))
            requestJsonObject.add("fixture", fixtRequestJsonObject)

            val grpRequestJsonObject = JsonObject()
            grpRequestJsonObject.add("occupied", getGroupStateJsonArray(grpWhenOccNew))
            grpRequestJsonObject.add("vacant", getGroupStateJsonArray(grpWhenUnoccNew))
            grpRequestJsonObject.add("disabled", getGroupStateJsonArray(grpWhenDisabledNew))
            requestJsonObject.add("group", grpRequestJsonObject)
        }
        if(type != null && type == AutomationConstants.AutoType.DAYLIGHT){
            if (lightSensor != null){
                requestJsonObject.add("lightSensor", getLightSensorJonArray(lightSensor))
            }
            if (daylightGroup != null){
                requestJsonObject.addProperty("daylightGroup", daylightGroup)
            }
            if (minTargetLevel != null){
                requestJsonObject.addProperty("minTargetLevel", minTargetLevel)
            }
            if (maxTargetLevel != null){
                requestJsonObject.addProperty("maxTargetLevel", maxTargetLevel)
            }
        }
        LogUtil.d("BaseDataSource", "modifyAutomation: request json=$requestJsonObject")

        // ModifyAutomationHandler runs on the main thread as a map and gets the caller's unsorted
        // lists plus isFavorite and bgName, none of which depend on the sorting above.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(
                ModifyAutomationHandler(
                    addr,
                    name,
                    type,
                    enabled,
                    fixtureStateList,
                    groupStateList,
                    occSensors,
                    fixtWhenOcc,
                    grpWhenOcc,
                    fixtWhenUnocc,
                    grpWhenUnocc,
                    fixtWhenDisabled,
                    grpWhenDisabled,
                    lightSensor,
                    daylightGroup,
                    minTargetLevel,
                    maxTargetLevel,
                    isFavorite,
                    bgName
                )
            )
            .subscribe(success, error)
    }

    override fun enableAutomation(
        action: Int,
        addr: Int,
        enabled: Boolean,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // Only the enabled flag changes; the automation's content is not resent.
        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("addr", addr)
        requestJsonObject.addProperty("enabled",enabled)
        LogUtil.d("BaseDataSource", "enableAutomation: request json=$requestJsonObject")

        // The parser runs on the io thread before observeOn, and EnableAutomationSaver runs
        // afterwards on the main thread with the address and flag.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .map(EnableAutomationResponseParser)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                EnableAutomationSaver(addr = addr, enabled = enabled)
            )
            .subscribe(success, error)
    }

    override fun modifyStandAutomation(
        action: Int,
        addr: Int,
        name: String?,
        type: Int?,
        fixtureStateList: List<AutomationShadow>?,
        groupStateList: List<AutomationShadow>?,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Always sends enabled=true. If type is null, modifyAutomation sends no fixture or group
        // states.
        return modifyAutomation(
                action = action,
                addr = addr,
                name = name,
                type = type,
                enabled = true,
                fixtureStateList = fixtureStateList,
                groupStateList = groupStateList,
                occSensors = null,
                fixtWhenOcc = null,
                grpWhenOcc = null,
                fixtWhenUnocc = null,
                grpWhenUnocc = null,
                fixtWhenDisabled = null,
                grpWhenDisabled = null,
                lightSensor = null,
                daylightGroup = null,
                minTargetLevel = null,
                maxTargetLevel = null,
                isFavorite = isFavorite,
                bgName = bgName,
                success = success,
                error = error
        )
    }

    override fun deleteAutomation(
        action: Int,
        addr: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("addr", addr)
        LogUtil.d("BaseDataSource", "deleteAutomation: request json=$requestJsonObject")

        // DeleteAutomationResultHandler runs after the parser, on the main thread, and receives
        // the address of the removed automation.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteAutomationResponseParser)
            .doOnNext(DeleteAutomationResultHandler(addr))
            .subscribe(success, error)

    }

    override fun readAutomation(
            action: Int,
            addr: Int,
            success: Consumer<in AutoReadResponse>,
            error: Consumer<in Throwable>
    ): Disposable {
        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("addr", addr)
        LogUtil.d("BaseDataSource", "readAutomation: request json=$requestJsonObject")

        // ReadAutomationSaver gets the address because the saver receives only the parsed reply.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ReadAutomationResponseMapper)
            .doOnNext(ReadAutomationSaver(addr))
            .subscribe(success, error)
    }

    override fun controlAutomation(
        action: Int, addr: Int,
        success: Consumer<in AutoControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)
        LogUtil.d("BaseDataSource", "controlAutomation: request json=$jsonObject")
        // ControlAutomationShadowSaver is keyed by the triggered automation's address and runs
        // after a successful parse.
        return ObservableRepository.getAutoObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ControlAutomationResponseParser)
            .doOnNext(ControlAutomationShadowSaver(addr))
            .subscribe(success, error)
    }

    override fun getAutomationList(
        action: Int,
        success: Consumer<in AutoAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getAutomationList: request json=$jsonObject")
        // StaleAutomationCleaner receives the parsed list on the main thread before success sees
        // it.
        return ObservableRepository.getAutoObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(AutomationListResponseParser)
            .doOnNext(StaleAutomationCleaner)
            .subscribe(success, error)
    }

    override fun downloadFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "downloadFwFile: request with url=$url")
        // The writer runs inside doOnNext, above retryWhen, so a failure while writing the file
        // resubscribes and downloads again, as does a network failure, per RetryWithDelay(12,
        // 5000). success gets the byte stream after the write step.
        return ApiFactory.getControllerLongTimeOut()
            .downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map { it.byteStream() }
            .doOnNext { FwFileWriter(url, fwVersion)(it) }
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Each call returns a new builder bound to the application context and the current user's
     * credentials provider, so every Lambda request below builds its own factory at subscription
     * time.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder()
            .context(BaseApplication.getContext())
            .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
    }

    override fun strutGetLatestFirmware(success: Consumer<in GetLatestFwResponse>, error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("method", "get")
        // The Lambda call is blocking, so the create block runs on the io thread given by
        // subscribeOn and signals exactly one of onNext plus onComplete or onError.
        val observable = Observable.create<GetLatestFwResponse> { e ->
            try {
                Log.d("BaseDataSource", "strutGetLatestFirmware: request json=$jsonObject")
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware: request json=$jsonObject")
                val lambdaFactory = createLambdaFactoryBuilder().build()
                val getFirmware = lambdaFactory.build(LambdaFunctions.StrutGetFirmware::class.java)
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                // The endpoint is chosen from a stored preference: "Beta" and "Alpha" pick their
                // own calls, and anything else, including null, uses production. Unlike
                // getMyBrainDevices, the test-user flag is not checked.
                val jsonResponse = if (endpointType == "Beta")
                    getFirmware.strutGetLatestFWJson_beta(jsonObject) else
                    if (endpointType == "Alpha") getFirmware.strutGetLatestFWJson_apha(jsonObject)
                    else
                        getFirmware.strutGetLatestFWJson_pro(jsonObject)

                Log.d("BaseDataSource", "strutGetLatestFirmware endpointType=$endpointType: response json=${Gson().toJson(jsonResponse)}")
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware endpointType=$endpointType: response json=${Gson().toJson(jsonResponse)}")
                // Gson returns null for a null JsonElement, so a null Lambda reply leads to the
                // error branch rather than an exception.
                val response = Gson().fromJson(jsonResponse, GetLatestFwResponse::class.java)
                if (jsonResponse != null && response != null) {
                    e.onNext(response)
                    e.onComplete()
                } else {
                    e.onError(Throwable("strutGetLatestFirmware Response null"))
                }
            } catch (ex: Exception) {
                // Only the message is kept, so subscribers see a plain Throwable and not the
                // original exception type.
                e.onError(Throwable(ex.message))
            }
        }
        // timeout sits above retryWhen, so each attempt gets its own 10 s limit, and
        // StrutGetLatestFirmwareErrorHandler sees every failed attempt before RetryWithDelay(2,
        // 7000) decides whether to resubscribe.
        return observable
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError(StrutGetLatestFirmwareErrorHandler)
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(success, error)
    }

    override fun checkAllFwAndDownload(
        getLatestFwResponse: GetLatestFwResponse,
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The expected download count is reset to 0 and then overwritten with 5, 6 or 8 below,
        // depending on which modules the response carries.
        PrefUtils.writeInt("key_num_download", 0)
        Log.d("BaseDataSource", "start checkAllFwAndDownload")
        AllFwOTAUtils.writePref(getLatestFwResponse)
        val scmTargetUrl = getLatestFwResponse.scm.link
        val mdmTargetUrl = getLatestFwResponse.iotm.link
        val dcmTargetUrl = getLatestFwResponse.dcm.link
        // Missing sensor or dmx entries fall back to an empty link and version; the empty link is
        // still passed to getTargetLink and downloaded.
        val sensorTargetUrl = if (getLatestFwResponse.sensor != null) getLatestFwResponse.sensor.link else ""
        val dmxTargetUrl = if (getLatestFwResponse.dmx != null) getLatestFwResponse.dmx.link else ""

        val scmLatestVersion = getLatestFwResponse.scm.version
        val mdmLatestVersion = getLatestFwResponse.iotm.version
        val dcmLatestVersion = getLatestFwResponse.dcm.version
        val sensorLatestVersion = if (getLatestFwResponse.sensor != null) getLatestFwResponse.sensor.version else ""
        val dmxLatestVersion = if (getLatestFwResponse.dmx != null) getLatestFwResponse.dmx.version else ""

        // Local firmware file paths come from preferences; an unset key yields File(""). These
        // files, not the URLs, are passed on to the store handler.
        val scm = File(PrefUtils.readString("key_scm_fw_file_path", "")!!)
        val iotm = File(PrefUtils.readString("key_iotm_fw_file_path", "")!!)
        val db1 = File(PrefUtils.readString("key_dcm_fw_file_path", "")!!)
        val sensor = File(PrefUtils.readString("key_sensor_fw_file_path", "")!!)
        val dmx = File(PrefUtils.readString("key_dmx_fw_file_path", "")!!)
        val motor = File(PrefUtils.readString("key_motor_fw_file_path", "")!!)
        val db2 = File(PrefUtils.readString("key_dcm2_fw_file_path", "")!!)
        val sensor2 = File(PrefUtils.readString("key_sensor2_fw_file_path", "")!!)

        val scmOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(scmTargetUrl))
        val mdmOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(mdmTargetUrl))
        val dcmOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(dcmTargetUrl))
        val sensorOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(sensorTargetUrl))
        val dmxOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(dmxTargetUrl))
        var observables: Observable<ResponseBody>
        if (getLatestFwResponse.motor == null) {
            PrefUtils.writeInt("key_num_download", 5)
            // concatArray subscribes to each download only after the previous one completes, so
            // the bodies reach doOnNext in this fixed order.
            observables = Observable.concatArray(scmOb, mdmOb, dcmOb, sensorOb, dmxOb)
        } else {
            // The motor link and version are stored in preferences only when a motor entry exists.
            val motorTargetUrl = getLatestFwResponse.motor.link
            val motorLatestVersion = getLatestFwResponse.motor.version
            PrefUtils.writeString("key_motor_fw_link", AllFwOTAUtils.getTargetLink(motorTargetUrl))
            PrefUtils.writeString("key_motor_fw_cloud_ver", motorLatestVersion)
            PrefUtils.writeInt("key_num_download", 6)
            val motorOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(motorTargetUrl))
            observables = Observable.concatArray(scmOb, mdmOb, dcmOb, sensorOb, dmxOb, motorOb)
            // dcm2 and sensor2 are downloaded only when the motor entry and both of them are
            // present; with either one missing the total stays at 6.
            if (getLatestFwResponse.dcm2 != null && getLatestFwResponse.sensor2 != null) {
                PrefUtils.writeString("key_dcm2_fw_url", AllFwOTAUtils.getTargetLink(getLatestFwResponse.dcm2.link))
                PrefUtils.writeString("key_dcm2_fw_cloud_ver", getLatestFwResponse.dcm2.version)

                PrefUtils.writeString("key_sensor2_fw_link", AllFwOTAUtils.getTargetLink(getLatestFwResponse.sensor2.link))
                PrefUtils.writeString("key_sensor2_fw_cloud_ver", getLatestFwResponse.sensor2.version)

                PrefUtils.writeInt("key_num_download", 8)
                val dcm2Ob = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(getLatestFwResponse.dcm2.link))
                val sensor2Ob = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(getLatestFwResponse.sensor2.link))

                observables = Observable.concatArray(scmOb, mdmOb, dcmOb, sensorOb, dmxOb, motorOb, dcm2Ob, sensor2Ob)
            }
        }
        // This is shared by the steps below and never reset, so it keeps counting across any
        // resubscription of the returned chain.
        val count = Ref.IntRef()
        // The store handler runs on the io thread for each body in turn and shares count with
        // ResultNumReader, which maps every stored body to an Int for success. A failed download
        // ends the whole chain with no retry.
        return observables
            .subscribeOn(Schedulers.io())
            .doOnNext(FirmwareStoreOrdinalHandlerWithSensor(count, scmLatestVersion, scm, scmTargetUrl,
                mdmLatestVersion, iotm, mdmTargetUrl, dcmLatestVersion, db1, dcmTargetUrl, sensorLatestVersion,
                sensor, sensorTargetUrl, dmxLatestVersion, dmx, dmxTargetUrl, getLatestFwResponse, motor, db2, sensor2))
            .map(ResultNumReader(count))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun checkOTAIsRunning(
        action: Int,
        success: Consumer<in CheckIsOTARunningResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        LogUtil.d("BaseDataSource", "checkOTAIsRunning: request json=$jsonObject")
        val requestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // This uses the same batchAllOTA endpoint as the other batch calls; the action number
        // selects the operation.
        return ApiFactory.getStrutController()
            .batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 800))
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it.toString(), CheckIsOTARunningResponse::class.java) }
            .subscribe(success, error)
    }

    override fun checkOTANeeded(
        action: Int,
        latestFWVersion: List<LatestFWVerBean>,
        latestNewMcuFWVersion: List<LatestNewMCUFWVerBean>,
        success: Consumer<in CheckOTANeededResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        // Both version lists go under fixed keys, even when empty.
        jsonObject.add("latestFWVersion", getLatestFWVersionJsonArray(latestFWVersion))
        jsonObject.add("latestNewMcuFWVersion", getLatestNewMCUFWJsonArray(latestNewMcuFWVersion))
        LogUtil.d("BaseDataSource", "checkOTANeeded: request json=$jsonObject")
        val requestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // The parse happens on the io thread and is below retryWhen, so parse errors are not
        // retried.
        return ApiFactory.getStrutController()
            .batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 5000))
            .map { Gson().fromJson(it.toString(), CheckOTANeededResponse::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Converts each bean to {"Subtype", "Version"} with capitalised keys; null or empty input
     * gives an empty array.
     */
    private fun getLatestFWVersionJsonArray(latestFWVersion: List<LatestFWVerBean>?): JsonArray {
        val jsonArray = JsonArray()
        if (latestFWVersion != null && latestFWVersion.isNotEmpty()) {
            for (element in latestFWVersion) {
                val bean = JsonObject()
                bean.addProperty("Subtype", element.Subtype)
                bean.addProperty("Version", element.Version)
                jsonArray.add(bean)
            }
        }
        LogUtil.d("getLatestFWVersionJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Builds an org.json array rather than a Gson one, because triggerALLFwOTA assembles its
     * request with JSONObject. Each entry carries Module, Subtype, Version and Blocking.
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
     * Same key layout as getLatestFWVersionJsonArray, for the new-MCU list.
     */
    private fun getLatestNewMCUFWJsonArray(latestFWVersion: List<LatestNewMCUFWVerBean>?) : JsonArray {
        val jsonArray = JsonArray()
        if(!latestFWVersion.isNullOrEmpty()) {
            for (r in latestFWVersion) {
                val jsonObject = JsonObject()
                jsonObject.addProperty("Subtype", r.Subtype)
                jsonObject.addProperty("Version", r.Version)
                jsonArray.add(jsonObject)
            }
        }
        LogUtil.d("getLatestNewMCUFWJsonArray: jsonArray=$jsonArray")
        return  jsonArray

    }

    /**
     * Null or empty input gives []. The read methods call this only when the list size is not
     * exactly 1.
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

        // The Lambda is invoked synchronously inside create on the io thread; a null reply becomes
        // an error instead of an empty emission.
        return Observable.create<JsonObject> { emitter ->
            try {
                val endpoint = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                val log = "getMyBrainDevices:  endpointType = $endpoint, request json=$request"
                Log.d("BaseDataSource", log)
                LogToCloudUtils.saveLogToFile(log)
                val devices = createLambdaFactoryBuilder()
                                .build()
                                .build(LambdaFunctions.StrutGetMyBrainDevices::class.java)
                // The development function is used only when the user is a test user and the
                // endpoint is "Beta" or "Alpha"; every other case calls production.
                val response: JsonObject? = if (WacUserManager.getInstance().isTestUser && ("Beta" == endpoint  || "Alpha" == endpoint)) {
                    devices.strutGetMyBrainDevices_dev(request)

                } else {
                    devices.strutGetMyBrainDevices_pro(request)

                }
                val logResponse = "getMyBrainDevices: endpointType = $endpoint, response json=${Gson().toJson(response)}"
                Log.d("BaseDataSource", logResponse)
                LogToCloudUtils.saveLogToFile(logResponse)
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
                .doOnError(MyBrainDevicesErrorHandler)
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .map(MyBrainDevicesParser)
                .subscribe(success, error)
    }

    override fun searchLocation(code: String, success: Consumer<in SearchLocationResponse>, error: Consumer<in Throwable>): Disposable {
        // Searches by free-text address under "address"; manual entry below sends coordinates
        // instead. Both share the private searchLocation with their own error handler.
        val request = JsonObject()
        request.addProperty("command", "search")
        request.addProperty("address", code)
        return searchLocation(request, SearchLocationErrorHandler, success, error)
    }

    override fun searchLocationByManualEntry(longitude: String, latitude: String, success: Consumer<in SearchLocationResponse>, error: Consumer<in Throwable>): Disposable {
        val request = JsonObject()
        request.addProperty("command", "search")
        // The same shape as LocationBody.location; text that is not a number goes as null.
        request.add("location", JsonObject().apply {
            addProperty("lat", latitude.toDoubleOrNull())
            addProperty("lng", longitude.toDoubleOrNull())
        })
        return searchLocation(request, SearchLocationByManualEntryErrorHandler, success, error)
    }

    /**
     * Shared search path. The request is sent unchanged to getGeoLocationLive, the reply is
     * converted through its string form into SearchLocationResponse, and onError is the per-caller
     * handler that runs before each retry decision.
     */
    private fun searchLocation(request: JsonObject, onError: (Throwable) -> Unit, success: Consumer<in SearchLocationResponse>, error: Consumer<in Throwable>): Disposable {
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
                .doOnError(onError)
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error)
    }

    override fun updateLocation(
            clientId: String, locationBody: LocationBody?, locationName: String?, locationType: String?,
            imageName: String?, success: Consumer<in JsonObject>, error: Consumer<in Throwable>
    ): Disposable {
        val gson = Gson()
        val request = if (locationBody != null) {
            // The body is serialised with Gson and parsed back so that the command and optional
            // fields can be added to a mutable JsonObject. A null body starts from an empty
            // object.
            JsonParser.parseString(gson.toJson(locationBody)).asJsonObject
        } else {
            JsonObject()
        }

        request.addProperty("command", "update")
        request.addProperty("clientId", clientId)
        // Null or empty strings are left out, so an update cannot clear a field by sending "".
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
                // The raw Lambda reply is emitted without null checks; UpdateLocationResponseSaver
                // sees it on the main thread before success.
                emitter.onNext(response)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError(UpdateLocationErrorHandler)
                .retryWhen(RetryWithDelay(2, 7000))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(UpdateLocationResponseSaver)
                .subscribe(success, error)
    }

    override fun getLocationDetail(clientId: String,
                                   success: Consumer<in GetLocationResponse>,
                                   error: Consumer<in Throwable>): Disposable {
        // Looks up by client id only; the overload below adds a location type and passes the email
        // as the client id.
        val request = JsonObject().apply {
            addProperty("command", "get")
            addProperty("clientId", clientId)
        }
        return getLocationDetail(request, success, error)
    }

    // The email goes as the clientId, as updateLocation's callers in common/location send it.
    override fun getLocationDetail(email: String, locationType: String,
                                   success: Consumer<in GetLocationResponse>,
                                   error: Consumer<in Throwable>): Disposable {
        val request = JsonObject().apply {
            addProperty("command", "get")
            addProperty("clientId", email)
            addProperty("locationType", locationType)
        }
        return getLocationDetail(request, success, error)
    }

    /**
     * Shared by both getLocationDetail overloads; it emits only when "addrInfo" is present and is
     * a JSON object.
     */
    private fun getLocationDetail(request: JsonObject,
                                  success: Consumer<in GetLocationResponse>,
                                  error: Consumer<in Throwable>): Disposable {
        return Observable.create<GetLocationResponse> { emitter ->
            try {
                val mapLog = "getLocationDetail, endpointType=" + PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId) + ", request json=$request"
                LogUtil.d("BaseDataSource", mapLog)
                LogToCloudUtils.saveLogToFile(mapLog)
                val response = createLambdaFactoryBuilder().build().build(LambdaFunctions.StrutGetGeoLocation::class.java).getGeoLocationLive(request)
                val mapResponseLog = "getLocationDetail, response json=$response"
                LogUtil.d("BaseDataSource", mapResponseLog)
                LogToCloudUtils.saveLogToFile(mapResponseLog)

                // A missing "addrInfo", or one that is null, a string or an array, ends in
                // AddressInfoEmptyException, which still goes through the retry below.
                if (response.has("addrInfo")) {
                    if (response.get("addrInfo").isJsonObject) {
                        emitter.onNext(Gson().fromJson(response.toString(), GetLocationResponse::class.java))
                        emitter.onComplete()
                    } else {
                        emitter.onError(AddressInfoEmptyException("getLocationDetail Location info is empty"))
                    }
                } else {
                    emitter.onError(AddressInfoEmptyException("getLocationDetail Location info is empty"))
                }
            } catch (e: Exception) {
                // Every exception, including a null reply that fails at response.has, becomes one
                // fixed message, so callers cannot tell causes apart.
                emitter.onError(Throwable("getLocationDetail lambda error"))
            }
        }
                .subscribeOn(Schedulers.io())
                .timeout(10000, TimeUnit.MILLISECONDS)
                .doOnError(LocationDetailErrorHandler)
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

        // AllFwVersionResponseParser runs above retryWhen, so a failure in the parser is retried
        // with the network errors, per RetryWithDelay(3, 5000).
        val observable = ApiFactory.getStrutController().batchAllOTA(requestBody)
                .subscribeOn(Schedulers.io())
                .map(AllFwVersionResponseParser)
                .retryWhen(RetryWithDelay(3, 5000))
                .observeOn(AndroidSchedulers.mainThread())
        return observable.subscribe(success, error)
    }



    override fun triggerALLFwOTA(action: Int, otaUpdate: List<OtaUpdateBean>, otaUpdateNewMCU: List<OtaUpdateBean>,
                                 success: Consumer<in TriggerALLOTAResponse>,
                                 error: Consumer<in Throwable>): Disposable {
        // Built with org.json because the two arrays come from getOtaUpdateJsonArray as JSONArray,
        // which JSONObject.put nests as real arrays.
        val jsonObject = JSONObject()
        jsonObject.put("action", action)
        jsonObject.put("otaUpdate", getOtaUpdateJsonArray(otaUpdate))
        jsonObject.put("otaUpdateNewMCU", getOtaUpdateJsonArray(otaUpdateNewMCU))
        LogUtil.d("BaseDataSource", "triggerALLFwOTA: request json=$jsonObject")
        val requestBody: RequestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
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
        // retry(1) resubscribes at most once, with no delay, so the status request is tried at
        // most twice.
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
        // The body is the raw file; module, subtype as a string, version and a constant "0" go as
        // separate arguments to one of two controller calls chosen below.
        var prepareAllFwObserve: Observable<OTAResponse>
        val isNewMCU: Boolean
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
        val logRequest = "Request{method=POST, url=/updateImage}, body=$requestLog"
        LogToCloudUtils.saveLogToFile(logRequest)
        LogUtil.d("BaseDataSource", requestLog)
        // retry(2) resubscribes immediately up to two times, giving at most three uploads. The
        // handler gets the new-MCU flag in a BooleanRef along with the headers and runs only on
        // success.
        return prepareAllFwObserve.subscribeOn(Schedulers.io())
                .retry(2)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(PrepareAllFwHandler(Ref.BooleanRef().apply { element = isNewMCU }, moduleHeader, subTypeHeader, versionHeader))
                .subscribe(success, error)
    }

    override fun getDmxList(
        success: Consumer<in DmxAddressesResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // DMX requests hard-code their actions: 5 list, 3 read, 2 delete, 4 configure and 6 module
        // info.
        val json = JsonObject().apply {
            addProperty("action", 5)
        }
        LogUtil.d("BaseDataSource", "getDmxList: request json=$json")
        // DmxListCleaner runs on the main thread with the parsed list before success receives it.
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DmxListParser)
            .doOnNext(DmxListCleaner)
            .subscribe(success, error)
    }

    override fun readDmx(
        address: Int,
        success: Consumer<in DmxReadResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // ReadDmxResponseMapper is a shared object and does not receive the requested address.
        val json = JsonObject().apply {
            addProperty("action", 3)
            addProperty("addr", address)
        }

        LogUtil.d("BaseDataSource", "readDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ReadDmxResponseMapper)
            .subscribe(success, error)
    }

    override fun deleteDmx(
        address: Int,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // DeleteDmxResponseParser gets the address so it can act on the removed entry.
        val json = JsonObject().apply {
            addProperty("action", 2)
            addProperty("addr", address)
        }
        LogUtil.d("BaseDataSource", "deleteDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteDmxResponseParser(address))
            .subscribe(success, error)
    }

    override fun createDmx(
        createDmxRequest: DmxCreateRequestBean,
        success: Consumer<in DmxCreateResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // The bean is turned into a JsonObject via Gson so that the same object can be logged,
        // sent, and handed to DmxCreateResponseHandler. Null bean fields are left out by Gson's
        // default settings.
        val json = Gson().toJson(createDmxRequest).run {
            JsonParser.parseString(this).asJsonObject
        }
        LogUtil.d("BaseDataSource", "createDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DmxCreateResponseHandler(json))
            .subscribe(success, error)
    }

    override fun modifyDmx(
        dmxModifyRequestBean: DmxModifyRequestBean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>,
    ): Disposable {
        // Same bean-to-JsonObject conversion as createDmx; DmxModifyHandler gets the sent request.
        val json = Gson().toJson(dmxModifyRequestBean).run {
            JsonParser.parseString(this).asJsonObject
        }
        LogUtil.d("BaseDataSource", "modifyDmx: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DmxModifyHandler(json))
            .subscribe(success, error)
    }

    override fun getDmxModuleInfo(
        address: Int,
        success: Consumer<in DmxModuleInfoResponse?>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The address argument is not sent; only action 6 goes out, and DmxModuleInfoParser works
        // on the reply alone.
        val json = JsonObject().apply {
            addProperty("action", 6)
        }
        LogUtil.d("BaseDataSource", "getDmxDetailInfo: request json=$json")
        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DmxModuleInfoParser)
            .subscribe(success, error)
    }

    override fun configDmxModule(
        dmxAddr: Int,
        enable: Boolean,
        success: Consumer<in BaseResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // dmxAddr is not sent; only enabled goes out, and both values are passed to
        // ConfigDmxModuleResponseMapper.
        val json = JsonObject().apply {
            addProperty("action", 4)
            addProperty("enabled", enable)
        }
        LogUtil.d("BaseDataSource", "configDmx: request json=$json")

        return ObservableRepository.getDmxObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ConfigDmxModuleResponseMapper(dmxAddr, enable))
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
        // toInt truncates toward zero: 121.4737 gives 12147, and -0.1278 gives -12.78, sent as
        // -12.
        state.addProperty("latitude", (latitude * 100).toInt())
        if (!timeZone.isNullOrEmpty()) {
            // Only "Asia/Shanghai" is rewritten to "CST-8"; every other zone string passes through
            // unchanged.
            val validTimeZone = if (timeZone == "Asia/Shanghai") {
                "CST-8"
            } else { timeZone }
            state.addProperty("timeZone", validTimeZone)
        }

        LogUtil.d("sendLocationToBrain: request json=$state")
        return ObservableRepository.getDeviceObservable(null, state)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(SendLocationToBrainResponseParser)
            .subscribe(success, error)
    }

    override fun sendLocationToBrain(
        locationId: String,
        ip: String?,
        longitude: String,
        latitude: String,
        timeZone: String?,
        timeByTimeZone: String,
        targetRGBPresetJsonArray: JsonArray?,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        val state = JsonObject()
        state.addProperty("locationId", locationId)
        // Scaled by 100 and truncated, as the other sendLocationToBrain does.
        state.addProperty("longitude", (longitude.toDouble() * 100).toInt())
        state.addProperty("latitude", (latitude.toDouble() * 100).toInt())
        if (!timeZone.isNullOrEmpty()) {
            state.addProperty("timeZone", if (timeZone == "Asia/Shanghai") "CST-8" else timeZone)
        }
        // "time" is sent as given. "presets" is added only when an array is supplied.
        state.addProperty("time", timeByTimeZone)
        targetRGBPresetJsonArray?.let { state.add("presets", it) }

        LogUtil.d("sendLocationToBrain: request json=$state")
        // Straight to the brain at ip, which the phone reaches while its network is set up.
        return ObservableRepository.getDeviceObservable(ip, state, true)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun uploadFileToCloud(
        success: Consumer<in Boolean>,
        error: Consumer<in Throwable>
    ): Disposable {
        // DebugLogUploader does the upload inside create. Each attempt is limited to 10 s, and the
        // error handler runs before each retry decision.
        return Observable.create(DebugLogUploader())
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError(DebugLogUploadErrorHandler)
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)

    }

    override fun getGoogleAppVer(
        success: Consumer<in String>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "start get google ver")
        // timeout sits after observeOn and there is no retry, so a fetch slower than 60 s ends
        // once with a TimeoutException.
        return Observable.create(GoogleAppVersionFetcher())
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
        // Same empty-staMac request as getBrainInfo, but the URL is built inline from ip and sent
        // with configDeviceWithUrl, bypassing ObservableRepository.
        val state = JsonObject().apply {
            addProperty("staMac", "")
        }
        LogUtil.d("checkStrutLocalStatus: ip=$ip, request json=$state")
        val url = "http://$ip/device"
        val requestBody = state.toString().let {
            it.toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        }

        // StrutLocalStatusResponseAction receives forceLocal and ip and runs on the main thread
        // before success.
        return ApiFactory.getStrutController()
            .configDeviceWithUrl(url, requestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(StrutLocalStatusResponseAction(forceLocal, ip))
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
        // Switches the fixture on with the given temperature and level; neither value is clamped.
        val state = JsonObject().apply {
            addProperty("mixColorTemp", coldColorTemp)
            addProperty("level", level)
            addProperty("status", true)
        }
        return controlFixture(action, address, state, success, error)
    }

    override fun requestToDeleteUser(
        email: String,
        success: Consumer<in DeleteUserResponse>,
        fail: Consumer<in Throwable>,
    ): Disposable {
        // The Lambda call runs inside create on the io thread. timeout (30 s) covers the whole
        // call, and doOnError and retryWhen sit after observeOn, so a failure is logged and then
        // retried once after 7 s.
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
                // As in getMyBrainDevices, the development function is used only for test users on
                // the "Beta" or "Alpha" endpoint.
                val response = if (WacUserManager.getInstance().isTestUser() &&
                    (endpointType == "Beta" || endpointType == "Alpha")
                    ) {
                    myInterface.dev_windermierDeleteUser(deleteUserRequest)
                } else {
                    myInterface.windermierDeleteUser_prodLive(deleteUserRequest)
                }
                // This message is replaced when a reply exists; it is written only after the
                // emission.
                logMsg = "requestToDeleteUser, endpointType=$endpointType, response=null"

                if (response != null) {
                    logMsg = "requestToDeleteUser, endpointType=$endpointType, response=${Gson().toJson(response)}"
                    emitter.onNext(response)
                    emitter.onComplete()
                } else {
                    // A null reply is still reported as a DeleteUserResponse built with true, so
                    // success runs in both branches.
                    emitter.onNext(DeleteUserResponse(true))
                    emitter.onComplete()
                }
                Log.d("BaseDataSource", logMsg)
                LogToCloudUtils.saveLogToFile(logMsg)
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }
        }
        .subscribeOn(Schedulers.io())
        .timeout(30000, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .doOnError(RequestToDeleteUserErrorHandler)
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
        // Sets all three channels and switches the fixture on; no level is sent.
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
        // Sends only the on/off status, leaving colour and level as they are on the device.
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
        // Group counterpart of controlRGBStatus, sent through controlGroup.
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
        // Group counterpart of controlFixtureRGB: three channels plus status true.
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

        // As in downloadFwFile, CsFwFileWriter sits above retryWhen, so a write failure also
        // triggers a new download, per RetryWithDelay(12, 5000).
        return ApiFactory.getControllerLongTimeOut()
            .downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map(::downloadCSFwFileMapper)
            .doOnNext(CsFwFileWriter(url, fwVersion))
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * bytes() reads the whole body into memory before the stream is returned, so the writer and
     * success get an in-memory copy that is not tied to the open connection.
     */
    private fun downloadCSFwFileMapper(responseBody: ResponseBody): InputStream {
        LogUtil.d("BaseDataSource", "downloadCSFwFile: okhttp responseBody")
        return ByteArrayInputStream(responseBody.bytes())
    }

}
