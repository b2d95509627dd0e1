/*
 * Sends lighting-fixture commands as JSON and mirrors successful replies into local storage. Most
 * methods build a JsonObject with "action" and usually "addr", pass it to
 * ObservableRepository.getFixtureObservable, and parse the reply with Gson into a typed response.
 * Only when the reply's result is "0" is the matching DbUtils write made. Each call subscribes on
 * the io scheduler, hands the result or error to the caller's Consumers on the Android main
 * thread, and returns a Disposable the caller keeps to cancel it. The single-purpose control
 * methods only build a partial "state" object and delegate to controlFixture or controlGroup,
 * which add the addressing and shared handling.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.CustomTypes
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.FixtureAddressesResponse
import com.zentetec.lightcn.common.data.bean.FixtureConfigureResponse
import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.common.data.bean.FixtureDetail
import com.zentetec.lightcn.common.data.bean.FixtureListReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureModifyResponse
import com.zentetec.lightcn.common.data.bean.FixtureReadResponse
import com.zentetec.lightcn.common.data.bean.FixtureState
import com.zentetec.lightcn.common.data.bean.FixtureTune
import com.zentetec.lightcn.common.data.bean.FixturesReadBean
import com.zentetec.lightcn.common.data.bean.GroupControlResponse
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min
import okhttp3.RequestBody

/**
 * 设备接口实现类
 */
class StrutDataRepository : StrutDataSource {
    /**
     * Unlike the fixture calls, this goes straight to ApiFactory's strut controller rather than
     * ObservableRepository, and passes the raw JsonObject reply to success without parsing or
     * storing it.
     */
    override fun updateAlexaStatus(
        enable: Boolean,
        success: Consumer<in JsonObject?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("enable", enable)
        // The body is the single-key object, e.g. {"enable":true}, serialized with
        // BaseDataSource's JSON media type.
        val body: RequestBody = RequestBody.create(
            BaseDataSource.MEDIA_TYPE_JSON,
            params.toString()
        )
        return ApiFactory.getStrutController().updateAlexaStatus(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Fetches the fixture address list for the given action and, on a "0" result, updates the
     * local fixture data before success sees the parsed response.
     */
    override fun getFixtureList(
        action: Int,
        success: Consumer<in FixtureAddressesResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getDeviceList: request json=" + params)
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t ->
                val json = t as JsonObject
                LogUtil.d("BaseDataSource", "getDeviceList: response json=" + json)
                val response: FixtureAddressesResponse =
                    Gson().fromJson(json.toString(), FixtureAddressesResponse::class.java)
                // The comparison with saved fixtures runs before saveSCMData, and neither runs on
                // a non-"0" result, so a failed reply leaves stored data untouched while still
                // reaching success.
                if ("0" == response.result) {
                    DbUtils.compareFixturesWithSaved(response)
                    DbUtils.saveSCMData(response)
                }
                response
            }
            .subscribe(success, error)
    }

    /**
     * Reads one or more fixtures and always returns a list-shaped FixtureListReadResponse,
     * whichever of the two reply shapes arrives.
     */
    override fun readFixtures(
        action: Int,
        addresses: List<Int>,
        success: Consumer<in FixtureListReadResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        // One address is sent as a plain number, e.g. "addr":5; any other count is sent as an
        // array built by getAddrListToArray, e.g. "addr":[5,6].
        if (addresses.size == 1) {
            params.addProperty("addr", addresses[0])
        } else {
            params.add("addr", getAddrListToArray(addresses))
        }
        LogUtil.d("BaseDataSource", "readFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val json = it as JsonObject
                LogUtil.d("BaseDataSource", "readFixture: response json=$json")
                // A reply without a "fixture" key is treated as the single-fixture form and
                // wrapped into the list form; one with it is parsed as the list directly.
                return@map if (!json.has("fixture")) {
                    val fixtureReadResponse: FixtureReadResponse =
                        Gson().fromJson(json.toString(), FixtureReadResponse::class.java)
                    // The single-fixture reply has no address of its own, so the first requested
                    // address is attached to it.
                    val response = getFixtureListReadResponse(addresses[0], fixtureReadResponse)
                    // Only a non-null wrapped response with result "0" is saved as live data;
                    // otherwise every requested address is recorded through
                    // saveOffLineFixtureList.
                    if (null != response && "0" == fixtureReadResponse.result) {
                        DbUtils.saveFixturesListToRealm(response)
                    } else {
                        DbUtils.saveOffLineFixtureList(addresses)
                    }
                    response
                } else {
                    val response: FixtureListReadResponse =
                        Gson().fromJson(json.toString(), FixtureListReadResponse::class.java)
                    // Same rule as the single-fixture branch: "0" saves the parsed list, anything
                    // else marks all requested addresses offline.
                    if ("0" == response.result) {
                        DbUtils.saveFixturesListToRealm(response)
                    } else {
                        DbUtils.saveOffLineFixtureList(addresses)
                    }
                    response
                }
            }
            .subscribe(success, error)
    }

    /**
     * Returns null for a null input; otherwise builds a one-element list, putting default
     * FixtureDetail, FixtureState and FixtureTune instances in place of any null detail, state or
     * tune so later code gets non-null objects.
     */
    private fun getFixtureListReadResponse(
        addr: Int,
        fixtureReadResponse: FixtureReadResponse?
    ): FixtureListReadResponse? {
        return fixtureReadResponse?.run {
            FixtureListReadResponse(
                action,
                result,
                arrayListOf(
                    FixturesReadBean(
                        addr,
                        name,
                        type,
                        detail ?: FixtureDetail(),
                        state ?: FixtureState(),
                        tune ?: FixtureTune()
                    )
                )
            )
        }
    }

    /**
     * Shared path for single-fixture control: wraps stateObj under "state" with action and addr,
     * and on a "0" result writes a patched copy of stateObj into the fixture shadow so stored
     * state follows what was commanded.
     */
    override fun controlFixture(
        action: Int,
        address: Int,
        stateObj: JsonObject,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        // stateObj is added by reference, so the changes made below after the reply also alter
        // this params object, though the request has already been built from it by then.
        params.add("state", stateObj)
        LogUtil.d("BaseDataSource", "controlFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val json = it as JsonObject
                LogUtil.d("BaseDataSource", "controlFixture: response json=$json")
                val response: FixtureControlResponse =
                    Gson().fromJson(json.toString(), FixtureControlResponse::class.java)
                // On any non-"0" result the shadow is left unchanged and the response is still
                // passed to success.
                if ("0" == response.result) {
                    // A preset command stores pan and tilt as 0 in the shadow.
                    if (stateObj.has("preset")) {
                        stateObj.addProperty("pan", 0)
                        stateObj.addProperty("tilt", 0)
                    }
                    // For non-preset commands where the reply reports a nonzero axis, the shadow
                    // takes pan, tilt and both end-point flags from the reply.
                    if (response.state.axis != 0 && !stateObj.has("preset")) {
                        stateObj.addProperty("pan", response.state.pan)
                        stateObj.addProperty("tilt", response.state.tilt)
                        stateObj.addProperty("UDEndPointFlag", response.state.uDEndPointFlag)
                        stateObj.addProperty("LREndPointFlag", response.state.lREndPointFlag)
                    }
                    if (stateObj.has("mixColorTemp")) {
                        // Rewrites the value through asInt, so a fractional temperature such as
                        // 3500.7 is stored truncated to 3500.
                        stateObj.addProperty("mixColorTemp", stateObj["mixColorTemp"].asInt)
                    }
                    // The presence of "red" marks colour mode and "mixColorTemp" colour-temperature
                    // mode. Any other command, such as a level or findme update, keeps the mode.
                    if (stateObj.has("red")) {
                        stateObj.addProperty("ctmode", false)
                    } else if (stateObj.has("mixColorTemp")) {
                        stateObj.addProperty("ctmode", true)
                    }
                    // Runs on the main thread here, because observeOn precedes map in this chain.
                    DbUtils.updateFixtureShadow(address, stateObj)
                }
                response
            }
            .subscribe(success, error)
    }


    /**
     * Sends only {"findme":...} as the state, so the shadow update changes just that key and
     * ctmode is untouched.
     */
    override fun controlFixtureFindMe(
        action: Int,
        address: Int,
        findme: Boolean,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("findme", findme)
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Turning off sends only "status"; turning on also sends the level, e.g. status true with
     * level 500 gives {"status":true,"level":500}.
     */
    override fun controlFixtureStatus(
        action: Int,
        address: Int,
        level: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("status", status)
        if (status) {
            params.addProperty("level", level)
        }
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Always switches the fixture on along with the level, so a level change also lights a fixture
     * that was off.
     */
    override fun controlFixtureLevel(
        action: Int,
        address: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        // Clamps the level into 10..10000: 5 becomes 10, 20000 becomes 10000, 700 is kept.
        val levels = min(level, 10000)
        params.addProperty("level", max(levels, 10))//	设置灯的亮度 10~10000
        params.addProperty("status", true)
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Sends the axis and, for degree 1 or 10, a rotation time derived from the matching circle
     * time; any other degree sends only the axis.
     */
    override fun controlFixtureAxis(
        action: Int,
        address: Int,
        @CustomTypes.AxisType axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("axis", axis)
        // Axis values 64 and 128 use the up/down circle time and the "timeUd" key; every other
        // axis uses the left/right circle time and "timeLr".
        if (axis != 64 && axis != 128) {
            // A zero circle time skips the time key entirely, which also keeps the division below
            // from dividing by zero.
            if (leftRightCircleTime != 0) {
                // 左边或者右边的转动时间
                when (degree) {
                    // Integer division comes first: a circle time of 73 gives 14600 / 73 = 200 for
                    // degree 1 and 200 * 20 = 4000 for degree 10; a circle time of 3 gives 4866
                    // and 97320.
                    1 -> params.addProperty("timeLr", 14600 / leftRightCircleTime)
                    10 -> params.addProperty("timeLr", 14600 / leftRightCircleTime * 20)
                }
            }
        } else {
            if (upDownCircleTime != 0) {
                // up或者down的转动时间
                when (degree) {
                    1 -> params.addProperty("timeUd", 14600 / upDownCircleTime)
                    10 -> params.addProperty("timeUd", 14600 / upDownCircleTime * 20)
                }
            }
        }
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Sends {"motorRun":false}; the shadow then copies pan and tilt only if the reply's state has
     * a nonzero axis.
     */
    override fun controlFixtureAxisStop(
        action: Int,
        address: Int,
       success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("motorRun", false)//	pan/tilt停止转动
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Group form of the motor stop, sent through controlGroup with a GroupControlResponse.
     */
    override fun controlGroupAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in GroupControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("motorRun", false)//	pan/tilt停止转动
        return controlGroup(action, address, params, success, error)
    }

    /**
     * Builds the same axis and time keys, by the same rules and arithmetic, as controlFixtureAxis,
     * but sends them to a group through controlGroup.
     */
    override fun controlGroupAxis(
        action: Int,
        address: Int,
        axis: Int,
        degree: Int,
        upDownCircleTime: Int,
        leftRightCircleTime: Int,
        success: Consumer<in GroupControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("axis", axis)
        if (axis != 64 && axis != 128) {
            if (leftRightCircleTime != 0) {
                // 左边或者右边的转动时间
                when (degree) {
                    1 -> params.addProperty("timeLr", 14600 / leftRightCircleTime)
                    10 -> params.addProperty("timeLr", 14600 / leftRightCircleTime * 20)
                }
            }
        } else {
            if (upDownCircleTime != 0) {
                // up或者down的转动时间
                when (degree) {
                    1 -> params.addProperty("timeUd", 14600 / upDownCircleTime)
                    10 -> params.addProperty("timeUd", 14600 / upDownCircleTime * 20)
                }
            }
        }
        return controlGroup(action, address, params, success, error)
    }

    /**
     * Sets zoom together with status true and the given level, so zooming also switches the
     * fixture on.
     */
    override fun controlFixtureZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        // Clamps zoom into 0..255: -3 becomes 0, 300 becomes 255.
        val zooms = min(zoom, 255)
        params.addProperty("zoom", max(zooms, 0))//	设置灯的 zoom 角度 0~255
        params.addProperty("status", true)
        // The level is passed as given, without the 10..10000 clamp used by controlFixtureLevel.
        params.addProperty("level", level)
        return controlFixture(action, address, params, success, error)
    }

    /**
     * The preset key here is what makes controlFixture zero pan and tilt in the shadow and skip
     * copying the reply's axis position.
     */
    override fun controlFixturePreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("preset", preset)
        return controlFixture(action, address, params, success, error)
    }

    /**
     * Group form of controlFixtureZoom, with the same 0..255 zoom clamp and unclamped level.
     */
    override fun controlGroupZoom(
        action: Int,
        address: Int,
        zoom: Int,
        level: Int,
        success: Consumer<in GroupControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        val zooms = min(zoom, 255)
        params.addProperty("zoom", max(zooms, 0))//	设置灯的 zoom 角度 0~255
        params.addProperty("status", true)
        params.addProperty("level", level)
        return controlGroup(action, address, params, success, error)
    }

    /**
     * Renames a fixture and, on a "0" result, stores the new name locally for that address.
     */
    override fun modifyFixture(
        action: Int,
        address: Int,
        name: String,
        success: Consumer<in FixtureModifyResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        params.addProperty("name", name)
        LogUtil.d("BaseDataSource", "modifyFixture: request json=$params")
        // Here observeOn comes after map, so the parsing and the DbUtils write run on the io
        // thread, and only the callbacks run on the main thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .map {
                val json = it as JsonObject
                LogUtil.d("BaseDataSource", "modifyFixture: response json=$json")
                val response: FixtureModifyResponse =
                    Gson().fromJson(json.toString(), FixtureModifyResponse::class.java)
                if ("0" == response.result) {
                    DbUtils.modifyFixtureName(address, name)
                }
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Deletes a fixture and, on a "0" result, removes it from local storage; otherwise the stored
     * fixture stays.
     */
    override fun deleteFixture(
        action: Int,
        address: Int,
        success: Consumer<in DeleteResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        LogUtil.d("BaseDataSource", "deleteFixture: request json=$params")
        // Unlike the other fixture calls, this passes false and 240000L to getFixtureObservable.
        return ObservableRepository.getFixtureObservable(params, false, 240000L)
            .subscribeOn(Schedulers.io())
            .map {
                val json = it as JsonObject
                LogUtil.d("BaseDataSource", "deleteFixture: response json=$json")
                val response: DeleteResponse = Gson().fromJson(json.toString(), DeleteResponse::class.java)
                if ("0" == response.result) {
                    DbUtils.deleteFixture(address)
                }
                response
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Sends the dimming curve and on/off rates nested under "tune", e.g.
     * {"action":…,"addr":…,"tune":{"dimmingCurve":…,"onRate":…,"offRate":…}}.
     */
    override fun configureFixture(
        action: Int, address: Int, dimmingCurve: Int, onRate: Int, offRate: Int,
        success: Consumer<in FixtureConfigureResponse?>, error: Consumer<in Throwable?>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        val tuneParams = JsonObject()
        tuneParams.addProperty("dimmingCurve", dimmingCurve)
        tuneParams.addProperty("onRate", onRate)
        tuneParams.addProperty("offRate", offRate)
        params.add("tune", tuneParams)
        LogUtil.d("BaseDataSource", "configureFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                val json = it as JsonObject
                LogUtil.d("BaseDataSource", "configureFixture: response json=$json")
                val response: FixtureConfigureResponse =
                    Gson().fromJson(json.toString(), FixtureConfigureResponse::class.java)
                // The saved configuration comes from the parsed reply rather than the requested
                // values, and nothing is saved unless the result is "0".
                if ("0" == response.result) {
                    DbUtils.saveFixtureConfigure(address, response)
                }
                response
            }
            .subscribe(success, error)
    }

}
