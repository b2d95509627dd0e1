/*
 * Sends automation requests to the device as JSON and mirrors each accepted change into the local
 * database. Each request method builds a JsonObject holding "action" and usually "addr", sends it
 * through ObservableRepository.getAutoObservable on the io scheduler, and parses the reply with
 * Gson. When the reply's result equals the string "0", it writes the change through DbUtils, then
 * hands the response to the caller's success consumer. Two private helpers turn AutomationShadow
 * lists into per-fixture and per-group state arrays, reading fixture and group records to decide
 * which fields to send. The comparators at the end order group lists before a modify request is
 * built.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.AutoControlResponse
import com.zentetec.lightcn.common.data.bean.AutoCreateResponse
import com.zentetec.lightcn.common.data.bean.AutoModifyResponse
import com.zentetec.lightcn.common.data.bean.AutoReadResponse
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.NewAutoReadResponse
import com.zentetec.lightcn.common.realmObject.AutomationShadow
import com.zentetec.lightcn.common.realmObject.FixtureObject
import com.zentetec.lightcn.common.realmObject.GroupObject
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.FixtureDbUtils
import com.zentetec.lightcn.common.utils.GroupDbUtils
import com.zentetec.lightcn.common.utils.GroupObjectUtils
import com.zentetec.lightcn.common.utils.LogUtil
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

// This excerpt holds the automation request methods of StrutDataRepository: building
// the state JSON, and creating, modifying, enabling, deleting, reading, controlling
// and listing automations. Members declared in other parts that this excerpt uses:
//   createAutomation(...)
//   private fun getOccSensorJonArray(occSensors: List<Int>?): JsonArray
//   private fun getLightSensorJonArray(lightSensor: Int?): JsonArray
//   private fun parseAutomationList(jsonObject: JsonObject): AutoAddressesResponse
//   private fun saveAutomationList(response: AutoAddressesResponse)
class StrutDataRepository : StrutDataSource {

    /**
     * Delegates to createAutomation, passing true as its fourth argument and null for every
     * occupancy, daylight and sensor argument, so only the plain fixture and group state lists
     * reach the request.
     */
    override fun createStandAutomation(action: Int, name: String, type: Int, fixtureStateList: List<AutomationShadow>?,
                               groupStateList: List<AutomationShadow>?, isFavorite: Boolean,
                               bgName: String?, success: Consumer<in AutoCreateResponse>,
                               error: Consumer<in Throwable>): Disposable {

        return createAutomation(action, name, type, true, fixtureStateList, groupStateList, null, null, null, null,
                null, null, null, null, null, null, null, isFavorite, bgName, success, error)
    }

    /**
     * Returns one {"addr", "state"} object per shadow, in list order; a null or empty list gives
     * an empty array rather than null.
     */
    private fun getFixtureStateJsonArray(fixtureStateList: List<AutomationShadow>?): JsonArray {
        val jsonArray = JsonArray()
        if (fixtureStateList != null && fixtureStateList.isNotEmpty()) {
            fixtureStateList.forEach { shadow ->
                LogUtil.d("fixture bean of single = ${Gson().toJson(shadow)}")
                // The stored fixture's type decides the state's shape; if no record exists, type
                // is null and the shadow falls through to the level/status-only branch.
                val fixtObj: FixtureObject? = FixtureDbUtils.getFixture(shadow.fixtureAddr)
                val type: Int? = fixtObj?.type
                val jsonObjectS = JsonObject()
                val jsonObjectL = JsonObject()
                // A type 3 fixture sends only a preset, and a preset of 0 leaves "state" as an
                // empty object.
                if (type == 3) {
                    if (shadow.preset != 0) jsonObjectL.addProperty("preset", shadow.preset)
                } else {
                    // An off shadow always sends level 0 whatever level it holds, so an "off"
                    // state never carries a stale brightness.
                    if (shadow.isStatus) jsonObjectL.addProperty("level", shadow.level) else jsonObjectL.addProperty("level", 0)
                    jsonObjectL.addProperty("status", shadow.isStatus)
                    when (type) {
                        2 -> {
                            // The !! cannot fail here, because type equals 2 only when fixtObj was
                            // found. In CT mode, level and status stay and colour temperature is
                            // added.
                            if (fixtObj!!.isCtmode) jsonObjectL.addProperty("mixColorTemp", shadow.mixColorTemp)
                            else {
                                jsonObjectL.addProperty("red", if (shadow.isStatus) shadow.red else 0)
                                jsonObjectL.addProperty("green", if (shadow.isStatus) shadow.green else 0)
                                jsonObjectL.addProperty("blue", if (shadow.isStatus) shadow.blue else 0)
                                // In RGB mode the level key is removed after being added, so the
                                // state is status plus the three channels. Example: status false,
                                // level 80, red 255 becomes
                                // {"status":false,"red":0,"green":0,"blue":0}.
                                jsonObjectL.remove("level")
                            }
                        }
                        // Types other than 1, 2 and 3 keep only level and status.
                        1 -> jsonObjectL.addProperty("mixColorTemp", shadow.mixColorTemp)
                    }
                }

                jsonObjectS.addProperty("addr", shadow.fixtureAddr)
                jsonObjectS.add("state", jsonObjectL)
                jsonArray.add(jsonObjectS)
            }
        }
        LogUtil.d("getStateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Same state layout as getFixtureStateJsonArray, but keyed by group address and typed by the
     * group's control type instead of a single fixture's type.
     */
    private fun getGroupStateJsonArray(groupStateList: List<AutomationShadow>?): JsonArray {
        val jsonArray = JsonArray()
        if (groupStateList != null && groupStateList.isNotEmpty()) {
            groupStateList.forEach { shadow ->
                LogUtil.d("fixture bean of single = ${Gson().toJson(shadow)}")
                val jsonObjectS = JsonObject()
                val jsonObjectL = JsonObject()
                val type: Int?
                val group: GroupObject? = GroupDbUtils.getGroup(shadow.groupAddr)
                // A missing group gets type 0, which sends only level and status.
                type = if (group != null) {
                    GroupObjectUtils.getGroupCtrlType(group)
                } else {
                    0
                }
                // CT versus RGB for a type 2 group is judged from the group's first fixture. If
                // there is none, the null-safe check is false and RGB channels are sent.
                val headFixObj: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(shadow.groupAddr)
                if (type == 3) {
                    if (shadow.preset != 0) jsonObjectL.addProperty("preset", shadow.preset)
                } else {
                    if (shadow.isStatus) jsonObjectL.addProperty("level", shadow.level) else jsonObjectL.addProperty("level", 0)
                    jsonObjectL.addProperty("status", shadow.isStatus)
                    when (type) {
                        2 -> {
                            if (headFixObj?.isCtmode == true) jsonObjectL.addProperty("mixColorTemp", shadow.mixColorTemp)
                            else {
                                jsonObjectL.addProperty("red", if (shadow.isStatus) shadow.red else 0)
                                jsonObjectL.addProperty("green", if (shadow.isStatus) shadow.green else 0)
                                jsonObjectL.addProperty("blue", if (shadow.isStatus) shadow.blue else 0)
                                jsonObjectL.remove("level")
                            }
                        }
                        1 -> jsonObjectL.addProperty("mixColorTemp", shadow.mixColorTemp)
                    }
                }

                jsonObjectS.addProperty("addr", shadow.groupAddr)
                jsonObjectS.add("state", jsonObjectL)
                jsonArray.add(jsonObjectS)
            }
        }
        LogUtil.d("getStateJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

    /**
     * Sends the full definition of an automation. Which keys are added depends on type: null sends
     * only action, addr, the optional name and enabled. On success, the caller's original
     * arguments are written to the database.
     */
    override fun modifyAutomation(action: Int, addr: Int, name: String?, type: Int?, enabled: Boolean,
                         fixtureStateList: List<AutomationShadow>?, groupStateList: List<AutomationShadow>?,
                         occSensors: List<Int>?, fixtWhenOcc: List<AutomationShadow>?,
                         grpWhenOcc: List<AutomationShadow>?, fixtWhenUnocc: List<AutomationShadow>?,
                         grpWhenUnocc: List<AutomationShadow>?, fixtWhenDisabled: List<AutomationShadow>?,
                         grpWhenDisabled: List<AutomationShadow>?, lightSensor: Int?, daylightGroup: Int?,
                         minTargetLevel: Int?, maxTargetLevel: Int?, isFavorite: Boolean,
                         bgName: String?, success: Consumer<in AutoModifyResponse>,
                         error: Consumer<in Throwable>): Disposable {

        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)
        if (name != null) {
            jsonObject.addProperty("name", name)
        }
        if (type != null) {
            jsonObject.addProperty("type", type)
        }
        jsonObject.addProperty("enabled", enabled)
        // Group lists are sorted before the type check, so sorting runs for every type, even when
        // a list is not sent.
        val sortedGroupStateList: List<AutomationShadow>?
        val sortedGrpWhenOcc: List<AutomationShadow>?
        val sortedGrpWhenUnocc: List<AutomationShadow>?
        val sortedGrpWhenDisabled: List<AutomationShadow>?
        try {
            sortedGroupStateList = groupStateList?.sortedWith(ModifyAutomationSortedBy1())
            sortedGrpWhenOcc = grpWhenOcc?.sortedWith(ModifyAutomationSortedBy2())
            sortedGrpWhenUnocc = grpWhenUnocc?.sortedWith(ModifyAutomationSortedBy3())
            sortedGrpWhenDisabled = grpWhenDisabled?.sortedWith(ModifyAutomationSortedBy4())
        } catch (e: RuntimeException) {
            // Any RuntimeException from a comparator, including one from a null-assertion in a
            // lookup, goes to the error consumer on the main thread, and no request is sent.
            return Observable.error<AutoModifyResponse>(e)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(success, error)
        }


        // Type 1 sends flat "fixture" and "group" arrays. Fixtures keep the caller's order; groups
        // use the ModifyAutomationSortedBy1 order.
        if (type != null) {
            if (type == 1) {
                jsonObject.add("fixture", getFixtureStateJsonArray(fixtureStateList))
                jsonObject.add("group", getGroupStateJsonArray(sortedGroupStateList))
            }
        }
        if (type != null) {
            // Type 2 nests each side under "occupied", "vacant" and "disabled", so "fixture" and
            // "group" become objects rather than arrays.
            if (type == 2) {
                jsonObject.add("occSensors", getOccSensorJonArray(occSensors))
                val jsonObjectFixT = JsonObject()
                jsonObjectFixT.add("occupied", getFixtureStateJsonArray(fixtWhenOcc))
                jsonObjectFixT.add("vacant", getFixtureStateJsonArray(fixtWhenUnocc))
                jsonObjectFixT.add("disabled", getFixtureStateJsonArray(fixtWhenDisabled))
                jsonObject.add("fixture", jsonObjectFixT)

                val jsonObjectGrpT = JsonObject()
                jsonObjectGrpT.add("occupied", getGroupStateJsonArray(sortedGrpWhenOcc))
                jsonObjectGrpT.add("vacant", getGroupStateJsonArray(sortedGrpWhenUnocc))
                jsonObjectGrpT.add("disabled", getGroupStateJsonArray(sortedGrpWhenDisabled))
                jsonObject.add("group", jsonObjectGrpT)
            }
        }
        if (type != null) {
            // Type 3 adds each daylight field only when it is non-null, so omitted fields are left
            // out of the request rather than sent as null.
            if (type == 3) {
                if (lightSensor != null) {
                    jsonObject.add("lightSensor", getLightSensorJonArray(lightSensor))
                }
                if (daylightGroup != null) {
                    jsonObject.addProperty("daylightGroup", daylightGroup)
                }
                if (minTargetLevel != null) {
                    jsonObject.addProperty("minTargetLevel", minTargetLevel)
                }
                if (maxTargetLevel != null) {
                    jsonObject.addProperty("maxTargetLevel", maxTargetLevel)
                }
            }
        }

        LogUtil.d("BaseDataSource", "modifyAutomation: request json=$jsonObject")
        // observeOn comes before map, so the Gson parse and the database update run on the main
        // thread.
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "modifyAutomation: response json=$it")
                    val autoCreateResponse = Gson().fromJson(it.toString(), AutoModifyResponse::class.java)
                    // A null parse or any result other than "0" skips the update but is still
                    // passed to success. The database receives the unsorted lists and the type and
                    // name as given, even when they are null.
                    if (autoCreateResponse != null && "0" == autoCreateResponse.result) {
                        DbUtils.updateAutomation(addr, name, type, enabled, fixtureStateList, groupStateList,
                                occSensors, fixtWhenOcc, grpWhenOcc, fixtWhenUnocc,
                                grpWhenUnocc, fixtWhenDisabled, grpWhenDisabled,
                                lightSensor, daylightGroup, minTargetLevel, maxTargetLevel,
                                isFavorite, bgName)
                    }
                    autoCreateResponse
                }
                .subscribe(success, error)
        return disposable
    }

    /**
     * Changes only the enabled flag of the automation at addr.
     */
    override fun enableAutomation(action: Int, addr: Int, enabled: Boolean, success: Consumer<in AutoModifyResponse>,
                                  error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)
        jsonObject.addProperty("enabled", enabled)

        LogUtil.d("BaseDataSource", "enableAutomation: request json=$jsonObject")
        // Here the parse runs on the io thread, and observeOn switches to the main thread before
        // the database write and the success callback.
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .map {
                    LogUtil.d("BaseDataSource", "enableAutomation: response json=$it")
                    Gson().fromJson(it.toString(), AutoModifyResponse::class.java)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { response ->
                    if ("0" == response.result) {
                        // The local flag is changed only after the device reports result "0", so a
                        // rejected request leaves the database untouched.
                        DbUtils.enbleAutomation(addr, enabled)
                    }
                }
                .subscribe(success, error)

        return disposable
    }

    /**
     * Wrapper over modifyAutomation that always sends enabled = true and null for every sensor,
     * occupancy and daylight argument. With type 1 it therefore produces flat fixture and group
     * arrays.
     */
    override fun modifyStandAutomation(action: Int, addr: Int, name: String?, type: Int?, fixtureStateList: List<AutomationShadow>?,
                               groupStateList: List<AutomationShadow>?, isFavorite: Boolean,
                               bgName: String?, success: Consumer<in AutoModifyResponse>,
                               error: Consumer<in Throwable>): Disposable {
        return modifyAutomation(action, addr, name, type, true, fixtureStateList, groupStateList, null, null, null,
                null, null, null, null, null, null, null, null, isFavorite, bgName, success, error)
    }

    /**
     * Deletes the automation at addr. The local record is removed only when the reply's result is
     * "0", on the main thread after parsing.
     */
    override fun deleteAutomation(action: Int, addr: Int, success: Consumer<in DeleteResponse>,
                                  error: Consumer<in Throwable>): Disposable {

        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)

        LogUtil.d("BaseDataSource", "deleteAutomation: request json=$jsonObject")
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "deleteAutomation: response json=$it")
                    Gson().fromJson(it.toString(), DeleteResponse::class.java)
                }
                .doOnNext { deleteResponse ->
                    if ("0" == deleteResponse.result) {
                        DbUtils.deleteAutomation(addr)
                    }
                }
                .subscribe(success, error)
        return disposable
    }

    /**
     * Reads one automation's definition and stores it locally. Both reply layouts come back to the
     * caller as AutoReadResponse.
     */
    override fun readAutomation(action: Int, addr: Int, success: Consumer<in AutoReadResponse>,
                                error: Consumer<in Throwable>): Disposable {

        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)

        LogUtil.d("BaseDataSource", "readAutomation: request json=$jsonObject")
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "readAutomation: response json=$it")
                    // A reply with an "occSensors" key nests its states under fixture and group
                    // objects, so it is parsed as NewAutoReadResponse and flattened.
                    if (it.has("occSensors")) {
                        val newAutomationBean = Gson().fromJson(it.toString(), NewAutoReadResponse::class.java)
                        // The flat fixture and group lists are left empty, the occupied, vacant
                        // and disabled lists are copied from the nested objects, and the remaining
                        // list and three integers are set to an empty list and zeros.
                        val autoReadResponse = AutoReadResponse(newAutomationBean.action, newAutomationBean.result, newAutomationBean.name,
                                newAutomationBean.type, newAutomationBean.enabled, mutableListOf(), mutableListOf(),
                                newAutomationBean.occSensors, newAutomationBean.fixture.occupied, newAutomationBean.group.occupied,
                                newAutomationBean.fixture.vacant, newAutomationBean.group.vacant, newAutomationBean.fixture.disabled,
                                newAutomationBean.group.disabled, mutableListOf(),0, 0, 0)
                        autoReadResponse
                    } else {
                        Gson().fromJson(it.toString(), AutoReadResponse::class.java)
                    }
                }
                .doOnNext { baseAutoRespBean ->
                    if (baseAutoRespBean != null) {
                        if ("0" == baseAutoRespBean.result) {
                            DbUtils.saveAutomation(addr, baseAutoRespBean.name, baseAutoRespBean.type, baseAutoRespBean.enabled,
                                    baseAutoRespBean.fixture, baseAutoRespBean.group,
                                    baseAutoRespBean.occSensors,
                                    baseAutoRespBean.fixtWhenOcc,
                                    baseAutoRespBean.grpWhenOcc,
                                    baseAutoRespBean.fixtWhenUnocc,
                                    baseAutoRespBean.grpWhenUnocc,
                                    baseAutoRespBean.fixtWhenDisabled,
                                    baseAutoRespBean.grpWhenDisabled,
                                    baseAutoRespBean.lightSensor,
                                    baseAutoRespBean.daylightGroup,
                                    baseAutoRespBean.minTargetLevel,
                                    baseAutoRespBean.maxTargetLevel)
                        }
                    }
                }
                .subscribe(success, error)
        return disposable
    }

    /**
     * Asks the device to run the automation at addr. On result "0", addr is passed to
     * DbUtils.saveAutoShadowToFixAndGrp.
     */
    override fun controlAutomation(action: Int, addr: Int, success: Consumer<in AutoControlResponse>,
                                   error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)
        LogUtil.d("BaseDataSource", "controlAutomation: request json=$jsonObject")
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource", "controlAutomation: response json=$it")
                    Gson().fromJson(it.toString(), AutoControlResponse::class.java)
                }
                .doOnNext { autoActionRespBean ->
                    if ("0" == autoActionRespBean.result) {
                        DbUtils.saveAutoShadowToFixAndGrp(addr)
                    }
                }
                .subscribe(success, error)
        return disposable
    }

    /**
     * Requests every automation, with only "action" in the request. Parsing and saving are left to
     * parseAutomationList and saveAutomationList, both running on the main thread because
     * observeOn comes first.
     */
    override fun getAutomationList(action: Int, success: Consumer<in AutoAddressesResponse>,
                                   error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)

        LogUtil.d("BaseDataSource", "getAutomationList: request json=$jsonObject")
        val disposable = ObservableRepository.getAutoObservable(jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(::parseAutomationList)
                .doOnNext(::saveAutomationList)
                .subscribe(success, error)
        return disposable
    }

}

/**
 * Orders the flat group list used by type 1 requests. Each group is represented by the fixture
 * whose address is its first candidate.
 */
class ModifyAutomationSortedBy1 : Comparator<AutomationShadow> {
    override fun compare(type1: AutomationShadow, type2: AutomationShadow): Int {
        val group1: GroupObject? = GroupDbUtils.getGroup(type1.groupAddr)
        val candidate1 = group1?.candidates?.first()
        val fixTp1: FixtureObject? = FixtureDbUtils.getFixture(candidate1)

        val group2: GroupObject? = GroupDbUtils.getGroup(type2.groupAddr)
        val candidate2 = group2?.candidates?.first()
        val fixTp2: FixtureObject? = FixtureDbUtils.getFixture(candidate2)
        // Sorts ascending by that fixture's type, e.g. type 1 before type 2.
        var ret = fixTp1?.type?.compareTo(fixTp2?.type!!)
        if (ret == 0) {
            // On equal types, sorts ascending by reachable list size, so a group whose first
            // fixture reports fewer reachable entries comes first.
            ret = fixTp1!!.fixtStatus.reachAbleList.size.compareTo(fixTp2!!.fixtStatus.reachAbleList.size)
        }
        return ret!!
    }
}

/**
 * Orders a group list by control type in descending order. Ties are broken by highest red in
 * ascending order, then by the first fixture's reachable list size in ascending order.
 */
class ModifyAutomationSortedBy2 : Comparator<AutomationShadow> {
    override fun compare(type1: AutomationShadow, type2: AutomationShadow): Int {
        val grpType1: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type1.groupAddr))
        val grpType2: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type2.groupAddr))
        var ret = grpType1.compareTo(grpType2)
        // Int.compareTo gives only -1, 0 or 1, and both nonzero cases are swapped below. Example:
        // control types 3 and 1 compare to 1, which returns -1, so the type 3 group sorts first.
        when (ret) {
            0 -> {
                val red1 = GroupObjectUtils.getHighestRed(type1.groupAddr)
                val red2 = GroupObjectUtils.getHighestRed(type2.groupAddr)
                ret = red1.compareTo(red2)
                if (ret == 0) {
                    val fixt1: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type1.groupAddr)
                    val fixt2: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type2.groupAddr)
                    // Reached only when control type and highest red are both equal; the
                    // comparison is unwrapped, so any null along this chain throws.
                    ret = fixt1?.fixtStatus?.reachAbleList?.size?.compareTo(fixt2?.fixtStatus?.reachAbleList?.size!!)!!
                }
            }
            -1 -> return 1
            1 -> return -1
        }
        return ret
    }
}

/**
 * Same ordering as ModifyAutomationSortedBy2, used for the vacant group list.
 */
class ModifyAutomationSortedBy3 : Comparator<AutomationShadow> {
    override fun compare(type1: AutomationShadow, type2: AutomationShadow): Int {
        val grpType1: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type1.groupAddr))
        val grpType2: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type2.groupAddr))
        var ret = grpType1.compareTo(grpType2)
        when (ret) {
            0 -> {
                val red1 = GroupObjectUtils.getHighestRed(type1.groupAddr)
                val red2 = GroupObjectUtils.getHighestRed(type2.groupAddr)
                ret = red1.compareTo(red2)
                if (ret == 0) {
                    val fixt1: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type1.groupAddr)
                    val fixt2: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type2.groupAddr)
                    ret = fixt1?.fixtStatus?.reachAbleList?.size?.compareTo(fixt2?.fixtStatus?.reachAbleList?.size!!)!!
                }
            }
            -1 -> return 1
            1 -> return -1
        }
        return ret
    }
}

/**
 * Same ordering as ModifyAutomationSortedBy2, used for the disabled group list.
 */
class ModifyAutomationSortedBy4 : Comparator<AutomationShadow> {
    override fun compare(type1: AutomationShadow, type2: AutomationShadow): Int {
        val grpType1: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type1.groupAddr))
        val grpType2: Int = GroupObjectUtils.getGroupCtrlType(GroupDbUtils.getGroup(type2.groupAddr))
        var ret = grpType1.compareTo(grpType2)
        when (ret) {
            0 -> {
                val red1 = GroupObjectUtils.getHighestRed(type1.groupAddr)
                val red2 = GroupObjectUtils.getHighestRed(type2.groupAddr)
                ret = red1.compareTo(red2)
                if (ret == 0) {
                    val fixt1: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type1.groupAddr)
                    val fixt2: FixtureObject? = GroupObjectUtils.getGroupFirstFixObj(type2.groupAddr)
                    ret = fixt1?.fixtStatus?.reachAbleList?.size?.compareTo(fixt2?.fixtStatus?.reachAbleList?.size!!)!!
                }
            }
            -1 -> return 1
            1 -> return -1
        }
        return ret
    }
}
