package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.AutoCreateResponse
import com.zentetec.light.common.data.bean.AutoModifyResponse
import com.zentetec.light.common.data.bean.AutoReadResponse
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.realmObject.AutomationShadow
import com.zentetec.light.common.utils.FixtureDbUtils
import com.zentetec.light.common.utils.GroupDbUtils
import com.zentetec.light.common.utils.GroupObjectUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * Each operation builds a JSON request and sends it through
 * ObservableRepository.getAutoObservable. The returned Disposable lets the caller cancel the
 * request.
 */
class StrutDataRepository : StrutDataSource {

    /**
     * Builds the create request from the given states and sends it. The lists here stay as given,
     * and sorting happens on copies.
     */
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
        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("name", name)
        requestJsonObject.addProperty("type", type)
        requestJsonObject.addProperty("enabled", enabled)
        // sort the group states by the control type of each group
        val groupStateListNew = groupStateList?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: groupStateList
        // The occupancy lists are ordered the same way as groupStateList. sortedBy is stable, so
        // groups with equal control type keep their input order. A group not found in the database
        // gets key 0 and sorts first. The elvis branch is reached only when the list is null, so
        // it yields null.
        val grpWhenOccNew = grpWhenOcc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenOcc
        val grpWhenUnoccNew = grpWhenUnocc?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenUnocc
        val grpWhenDisabledNew = grpWhenDisabled?.sortedBy { shadow ->
            GroupDbUtils.getGroup(shadow.groupAddr)?.let { GroupObjectUtils.getGroupCtrlType(it) } ?: 0
        } ?: grpWhenDisabled
        // The type decides which sections are sent, and other values send only the base fields.
        // Type 1 puts flat arrays under "fixture" and "group". Type 2 reuses those keys for
        // objects split into occupied, vacant and disabled.
        if (type == 1) {
            requestJsonObject.add("fixture", getFixtureStateJsonArray(fixtureStateList))
            requestJsonObject.add("group", getGroupStateJsonArray(groupStateListNew))
        }
        if (type == 2) {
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
        if (type == 3) {
            // For type 3, each daylight field is left out when null rather than sent as JSON null.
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

        // subscribeOn moves the request onto the io scheduler, and observeOn comes before map, so
        // the mapper and the side effect run on the main thread. The side effect runs only after a
        // successful mapping, so a failed request changes nothing locally. It receives the
        // caller's unsorted group lists, not the sorted copies.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(AutoCreateResponseMapper())
            .doOnNext(
                CreateAutomationSideEffect(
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
     * A null or empty list still yields an empty array, so type 2 requests always carry an
     * "occSensors" key.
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
     * Wraps the single sensor in a one-element array, for example 5 becomes [5].
     */
    private fun getLightSensorJonArray(lightSensor: Int?): JsonArray {
        val lightSensorJsonArray = JsonArray()
        lightSensorJsonArray.add(lightSensor)
        return lightSensorJsonArray
    }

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
        // A standalone automation is always created enabled, with no occupancy or daylight data.
        // The given type is passed on, so the state lists are sent only when it is 1.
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
     * Builds one {"addr", "state"} entry per fixture, and the state fields depend on the stored
     * fixture type. Type 3 gets only a preset. Other types get level and status, and level is 0
     * while status is off. Type 2 adds either a colour temperature or RGB, depending on CT mode,
     * and type 1 adds a colour temperature. A fixture missing from the database gets level and
     * status only. A null or empty list gives [].
     */
    private fun getFixtureStateJsonArray(stateStateList: List<AutomationShadow>?): JsonArray {
        var jsonObject : JsonObject
        val jsonArray = JsonArray()
        if (!stateStateList.isNullOrEmpty()) {
            for (bean in stateStateList) {
                // Each bean is serialized with a new Gson instance only for this log line.
                LogUtil.d("fixture bean of single = " + Gson().toJson(bean))
                val fixture = FixtureDbUtils.getFixture(bean.fixtureAddr)
                val fixType = fixture?.type
                jsonObject = JsonObject()
                val stateObject = JsonObject()
                //if fixType = 3, set preset only
                if (fixType != null && fixType == 3) {
                    // A preset of 0 is not sent, which leaves this entry's state as an empty
                    // object.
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
                        // fixType is non-null only when the fixture was found, so fixture is not
                        // null in this branch.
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
                            // RGB mode carries brightness in the colour channels, so "level" is
                            // dropped and the state keeps only status, red, green and blue.
                            // Example: a type 2 fixture in RGB mode with status off gives
                            // {"status":false,"red":0,"green":0,"blue":0}.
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
        // Logs the whole array, including the empty case.
        LogUtil.d("getStateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Same rules as the fixture array, but keyed on the group's control type, where a group
     * missing from the database counts as 0 and gets level and status only. CT versus RGB is taken
     * from the group's first fixture.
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
                val obj = GroupObjectUtils.getGroupFirstFixObj(bean.groupAddr)
                if (groupType == 3) {
                    // A preset of 0 is not sent, which leaves the state object empty.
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
                        // If the group has no first fixture, obj is null and the RGB branch is
                        // used.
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

    /**
     * Unlike create, name and type are optional and left out when null. enabled is always sent.
     * With a null type no fixture, group, sensor or daylight sections are sent at all.
     */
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

        if(type != null && type == 1){
            requestJsonObject.add("fixture", getFixtureStateJsonArray(fixtureStateList))
            requestJsonObject.add("group", getGroupStateJsonArray(groupStateListNew))
        }
        if(type != null && type == 2){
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
        if(type != null && type == 3){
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

        // The edited values go to the mapper itself instead of a doOnNext side effect, so any
        // local update depends on that mapper.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(
                ModifyAutomationMapper(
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

    /**
     * Sends only action, addr and enabled, leaving the rest of the automation unchanged in the
     * request.
     */
    override fun enableAutomation(
        action: Int,
        addr: Int,
        enabled: Boolean,
        success: Consumer<in AutoModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        val requestJsonObject = JsonObject()
        requestJsonObject.addProperty("action", action)
        requestJsonObject.addProperty("addr", addr)
        requestJsonObject.addProperty("enabled",enabled)
        LogUtil.d("BaseDataSource", "enableAutomation: request json=$requestJsonObject")

        // Here map comes before observeOn, so the mapper runs on the io thread, unlike the other
        // calls. Only the side effect runs on the main thread.
        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .map(EnableAutomationMapper())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(
                EnableAutomationSideEffect(addr = addr, enabled = enabled)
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
        // Same as the create wrapper: enabled is forced to true and every non-scene field is null.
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

    /**
     * Only action and addr are sent, and the local side effect is keyed on addr.
     */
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

        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(DeleteAutomationMapper())
            .doOnNext(DeleteAutomationSideEffect(addr))
            .subscribe(success, error)

    }

    /**
     * Only action and addr are sent, and the response side effect is keyed on the same addr.
     */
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

        return ObservableRepository.getAutoObservable(requestJsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ReadAutomationMapper())
            .doOnNext(ReadAutomationSideEffect(addr))
            .subscribe(success, error)
    }

}
