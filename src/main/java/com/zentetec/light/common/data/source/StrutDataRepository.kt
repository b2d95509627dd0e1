package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.light.common.CustomTypes
import com.zentetec.light.common.data.bean.DeleteResponse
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
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every method returns the subscription's Disposable, and the success and error consumers keep
 * being called until the caller disposes it.
 */
class StrutDataRepository : StrutDataSource {

    override fun updateAlexaStatus(
        enable: Boolean,
        success: Consumer<in JsonObject>,
        error: Consumer<in Throwable>
    ): Disposable {
        // This request goes straight through ApiFactory instead of ObservableRepository. The reply
        // is passed to success as a raw JsonObject and is not logged.
        val params = JsonObject()
        params.addProperty("enable", enable)
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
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
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "getDeviceList: request json=$params")
        // Unlike readFixtures, this stores nothing and hands back the parsed reply as is.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "getDeviceList: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureAddressesResponse::class.java)
            }
            .doOnError { throwable ->
                LogUtil.d("BaseDataSource", "getDeviceList: error=$throwable")
            }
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
        // A single address is sent as a plain number under "addr", and any other count is sent as
        // an array.
        if (addresses.size == 1) {
            params.addProperty("addr", addresses[0])
        } else {
            params.add("addr", getAddrListToArray(addresses))
        }
        LogUtil.d("BaseDataSource", "readFixture: request json=$params")
        // observeOn comes before map, so the Gson parse and the DbUtils saves inside map run on
        // the main thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "readFixture: response json=$jsonObject")
                // A single fixture answers without the "fixture" list and is wrapped into one
                if (!jsonObject.has("fixture")) {
                    // This branch reads addresses[0], so an empty list throws here and the
                    // exception reaches the error consumer.
                    val fixtureReadResponse =
                        Gson().fromJson(jsonObject.toString(), FixtureReadResponse::class.java)
                    val fixtureListReadResponse =
                        getFixtureListReadResponse(addresses[0], fixtureReadResponse)
                    // The fixtures are stored only when a response was built and result is "0".
                    // Otherwise every requested address is saved as offline.
                    if (fixtureListReadResponse != null && "0" == fixtureReadResponse.result) {
                        DbUtils.saveFixturesListToRealm(fixtureListReadResponse)
                    } else {
                        DbUtils.saveOffLineFixtureList(addresses)
                    }
                    fixtureListReadResponse
                } else {
                    val fixtureListReadResponse =
                        Gson().fromJson(jsonObject.toString(), FixtureListReadResponse::class.java)
                    // The same rule applies to a list reply: result "0" stores the fixtures, and
                    // anything else marks all requested addresses offline.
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
     * This wraps a single-fixture reply as a one-element list so both reply shapes are saved the
     * same way. A null reply gives null.
     */
    private fun getFixtureListReadResponse(
        addr: Int,
        fixtureReadResponse: FixtureReadResponse?
    ): FixtureListReadResponse? {
        if (fixtureReadResponse == null) {
            return null
        }
        // Missing detail, state and tune are replaced with empty defaults, so the stored bean
        // never holds null for these three.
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
     * This is the shared path for the per-fixture control calls: action and addr sit at the top
     * level, and the given state object is nested under "state".
     */
    override fun controlFixture(
        action: Int,
        address: Int,
        stateObj: JsonObject,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        params.add("state", stateObj)
        LogUtil.d("BaseDataSource", "controlFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "controlFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureControlResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun controlFixtureFindMe(
        action: Int,
        address: Int,
        findme: Boolean,
        success: Consumer<in FixtureControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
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
        val stateObj = JsonObject()
        stateObj.addProperty("status", status)
        // Level is sent only when switching on. An "off" request carries status alone.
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
        val stateObj = JsonObject()
        // Level is clamped to 10..10000 before sending, and status is forced to true. For example,
        // 0 becomes 10 and 20000 becomes 10000.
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
        val stateObj = JsonObject()
        stateObj.addProperty("axis", axis)
        // Axes 64 and 128 move up/down and take timeUd, all others take timeLr
        if (axis != 64 && axis != 128) {
            // A zero circle time is skipped to avoid dividing by zero, and then only "axis" is
            // sent.
            if (leftRightCircleTime != 0) {
                // Only degree 1 or 10 adds a time. Any other degree sends "axis" with no time.
                when (degree) {
                    // Integer division happens before the multiply. For example, with a time of
                    // 30, 14600 / 30 = 486, and degree 10 gives 486 * 20 = 9720.
                    1 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime)
                    10 -> stateObj.addProperty("timeLr", 14600 / leftRightCircleTime * 20)
                }
            }
        } else if (upDownCircleTime != 0) {
            // This uses the same formula as the left/right case, but the result goes into
            // "timeUd".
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
        val stateObj = JsonObject()
        // Stopping sends only motorRun false, with no axis.
        stateObj.addProperty("motorRun", false)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlGroupAxisStop(
        action: Int,
        address: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val stateObj = JsonObject()
        // Stopping sends only motorRun false, with no axis, through the group path.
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
        val stateObj = JsonObject()
        stateObj.addProperty("axis", axis)
        // Axes 64 and 128 move up/down and take timeUd, all others take timeLr
        if (axis != 64 && axis != 128) {
            // A zero circle time is skipped to avoid dividing by zero.
            if (leftRightCircleTime != 0) {
                when (degree) {
                    // For example, a time of 73 gives 14600 / 73 = 200, and degree 10 gives 4000.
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
        val stateObj = JsonObject()
        // Zoom is clamped to 0..255, but level is passed through unclamped. Status is always sent
        // as true.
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
        val stateObj = JsonObject()
        // Zoom is clamped to 0..255 as in the single-fixture call, while level is sent as given.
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
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        params.addProperty("name", name)
        LogUtil.d("BaseDataSource", "modifyFixture: request json=$params")
        // Here map comes before observeOn, so only delivery to success and error is moved to the
        // main thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "modifyFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureModifyResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    override fun deleteFixture(
        action: Int,
        address: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        LogUtil.d("BaseDataSource", "deleteFixture: request json=$params")
        // This is the only request here that passes extra arguments to getFixtureObservable. Map
        // comes before observeOn, so only delivery to the consumers is moved to the main thread.
        return ObservableRepository.getFixtureObservable(params, false, 240000L)
            .subscribeOn(Schedulers.io())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "deleteFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), DeleteResponse::class.java)
            }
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
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        // The three tuning values are nested under "tune" and sent unchecked.
        val tune = JsonObject()
        tune.addProperty("dimmingCurve", dimmingCurve)
        tune.addProperty("onRate", onRate)
        tune.addProperty("offRate", offRate)
        params.add("tune", tune)
        LogUtil.d("BaseDataSource", "configureFixture: request json=$params")
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "configureFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureConfigureResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun configureFixturePreset(
        action: Int,
        address: Int,
        setPreset: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val params = JsonObject()
        params.addProperty("action", action)
        params.addProperty("addr", address)
        val tune = JsonObject()
        // setPreset goes under "tune", whereas controlFixturePreset sends "preset" under "state".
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
        val params = JsonObject()
        params.addProperty("action", action)
        LogUtil.d("BaseDataSource", "searchFixture: request json=$params")
        // Map comes before observeOn, so only delivery to success and error is moved to the main
        // thread.
        return ObservableRepository.getFixtureObservable(params)
            .subscribeOn(Schedulers.io())
            .map { jsonObject ->
                LogUtil.d("BaseDataSource", "searchFixture: response json=$jsonObject")
                Gson().fromJson(jsonObject.toString(), FixtureSearchResponse::class.java)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

}
