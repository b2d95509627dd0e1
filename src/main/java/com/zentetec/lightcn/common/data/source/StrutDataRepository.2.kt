/*
 * Builds JSON command payloads for fixture and group operations and sends them through
 * ObservableRepository's fixture or group observable. Each reply is parsed with Gson into a
 * response bean, and when its result is "0" the change is written to the local store through
 * DbUtils before the bean reaches the caller's success consumer. Every public method subscribes
 * right away and returns that Disposable; work starts on the io scheduler and consumers are called
 * on the Android main thread. The group-control variants only build a "state" object and delegate
 * to controlGroup, while the firmware upload posts a file through ApiFactory with retries and
 * treats unaccepted result codes as errors.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.DeleteResponse
import com.zentetec.lightcn.common.data.bean.FixtureConfigureResponse
import com.zentetec.lightcn.common.data.bean.FixtureSearchResponse
import com.zentetec.lightcn.common.data.bean.GroupAddressesResponse
import com.zentetec.lightcn.common.data.bean.GroupControlResponse
import com.zentetec.lightcn.common.data.bean.GroupCreateResponse
import com.zentetec.lightcn.common.data.bean.GroupListReadResponse
import com.zentetec.lightcn.common.data.bean.GroupModifyResponse
import com.zentetec.lightcn.common.data.bean.GroupReadResponse
import com.zentetec.lightcn.common.data.bean.GroupsReadBean
import com.zentetec.lightcn.common.data.bean.OTAResponse
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlin.collections.listOf
import kotlin.math.max
import kotlin.math.min
import okhttp3.RequestBody.Companion.asRequestBody

class StrutDataRepository : StrutDataSource {
    /**
     * @param action is used to configure fixture preset.
     * @param address is the address of the Fixture to be configured.
     * @param setPreset specifies the preset level to modify.
     * @return A [FixtureConfigureResponse] bean that is converted by gson parse with raw json.
     */
    override fun configureFixturePreset(
        action: Int,
        address: Int,
        setPreset: Int,
        success: Consumer<in FixtureConfigureResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Produces a nested payload, e.g. action 1, address 5, preset 3 gives
        // {"action":1,"addr":5,"tune":{"setPreset":3}}.
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", address)
        }
        payloadObj.add(
            "tune",
            JsonObject().apply {
                addProperty("setPreset", setPreset)
            })
        LogUtil.d("BaseDataSource", "configureFixturePreset: request json=$payloadObj")
        // Because observeOn comes before map here, the Gson parse inside map runs on the main
        // thread, not on io.
        return ObservableRepository.getFixtureObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "configureFixturePreset: response json=$jObj")
                // The JsonObject is turned back into a string and re-parsed into the bean, and a
                // new Gson instance is made for each response.
                Gson().fromJson(jObj.toString(), FixtureConfigureResponse::class.java)
            }
            .subscribe(success, error)
    }

    /**
     * @param action is used to search existing fixtures.
     * @return A [FixtureSearchResponse] bean that is converted by gson parse with raw json.
     */
    override fun searchFixture(
        action: Int,
        success: Consumer<in FixtureSearchResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
        }
        LogUtil.d("BaseDataSource", "searchFixture: request json=$payloadObj")

        // Here map comes before observeOn, so parsing runs on the io thread and only the consumers
        // move to the main thread.
        return ObservableRepository.getFixtureObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "searchFixture: response json=$jObj")
                Gson().fromJson(jObj.toString(), FixtureSearchResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Sends a group command with the given state object.
     * @param action group command request.
     */
    override fun controlGroup(
        action: Int,
        groupAddress:Int,
        stateObj: JsonObject,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The caller's stateObj is placed as-is under "state", giving
        // {"action":a,"addr":g,"state":{...}}; every controlGroup* variant below reaches the group
        // observable through this method.
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
        }
        payloadObj.add("state", stateObj)
        LogUtil.d("BaseDataSource", "controlGroup: request json=$payloadObj")

        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "controlGroup: response json=$jObj")
                // On result "0" the same stateObj that was sent is written to the store, so the
                // stored state mirrors the request rather than anything in the reply; since map
                // follows observeOn, this write runs on the main thread.
                Gson().fromJson(jObj.toString(), GroupControlResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                        DbUtils.updateGroupControlState(groupAddress,stateObj)
                    }
                }
            }
            .subscribe(success, error)
    }
    /**
     * Level is sent only when switching on: status true with level 5000 gives
     * {"status":true,"level":5000}, while status false gives {"status":false} and the level
     * argument is dropped.
     */
    override fun controlGroupStatus(
        action: Int,
        groupAddress:Int,
        level:Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObjState = JsonObject().apply {
            addProperty("status", status)
            if (status) {
                addProperty("level", level)
            }
        }
        return controlGroup(action,groupAddress,payloadObjState,success,error)
    }
    /**
     * The state carries only the preset number, with no status or level.
     */
    override fun controlGroupPreset(
        action: Int,
        address: Int,
        preset: Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObjState = JsonObject().apply {
            addProperty("preset", preset)
        }
        return controlGroup(action,address,payloadObjState,success,error)
    }

    /**
     * Sets a level and always forces status true, so a level change also switches the group on.
     */
    override fun controlGroupLevel(
        action: Int,
        groupAddress:Int,
        level:Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObjState = JsonObject().apply {
            // Clamps the level into 10..10000 before sending, e.g. 0 becomes 10, 20000 becomes
            // 10000 and 500 stays 500; the clamped value is also what controlGroup stores on
            // success.
            addProperty("level", max(min(level,10000),10))
            addProperty("status", true)
        }
        return controlGroup(action,groupAddress,payloadObjState,success,error)
    }

    override fun controlGroupColdColorTemp(
        action: Int,
        groupAddress:Int,
        coldColorTemp:Int,
        level:Int,
        success: Consumer<in GroupControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Unlike controlGroupLevel, the level here is sent without clamping, next to status true
        // and the colour temperature under "mixColorTemp".
        val payloadObjState = JsonObject().apply {
            addProperty("level", level)
            addProperty("status", true)
            addProperty("mixColorTemp",coldColorTemp)
        }
        return controlGroup(action,groupAddress,payloadObjState,success,error)
    }

    /**
     * Reads the group list.
     * @param action is used to read group list.
     */
    override fun getGroupList(
        action: Int,
        success: Consumer<in GroupAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
        }
        LogUtil.d("BaseDataSource", "getGroupList: request json=$payloadObj")

        // The map after observeOn means the DbUtils call below also runs on the main thread.
        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "getGroupList: response json=$jObj")
                // On result "0" the whole parsed response is handed to
                // DbUtils.deleteAllGroupsByCompare, which receives the fresh address list as its
                // input.
                Gson().fromJson(jObj.toString(), GroupAddressesResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                        DbUtils.deleteAllGroupsByCompare(this)
                    }
                }
            }
            .subscribe(success, error)
    }

    /**
     * Reads group info.
     * @param action is used to read Group info.
     * @param groupListAddress a single address is sent as a number, several as an array.
     */
    override fun readGroup(
        action: Int,
        groupListAddress: List<Int>,
        success: Consumer<in GroupListReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
            // A one-element list is sent as a plain number, e.g. [3] gives "addr":3; any other
            // size, including an empty list, goes out as an array built by getAddrListToArray,
            // e.g. [3,4] gives "addr":[3,4].
            if (groupListAddress.size == 1) {
                addProperty("addr", groupListAddress[0])
            } else {
                add("addr", getAddrListToArray(groupListAddress))
            }
        }
        LogUtil.d("BaseDataSource", "readGroupFixtures: request json=$payloadObj")

        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "readGroupFixtures: response json=$jObj")
                // The reply shape picks the parse path: a reply without a "group" key is read as a
                // single GroupReadResponse and wrapped into a one-entry list, while one with
                // "group" is parsed as a GroupListReadResponse directly; either way the list is
                // saved only when result is "0".
                var groupListReadResponse: GroupListReadResponse?
                if (!jObj.has("group")) {
                    // The wrapped entry takes its address from the first requested address, so
                    // this path relies on groupListAddress being non-empty.
                    groupListReadResponse = getGroupListReadResponse(
                        groupListAddress,
                        Gson().fromJson(jObj.toString(), GroupReadResponse::class.java)
                    )
                    if (groupListReadResponse != null && "0" == groupListReadResponse?.result) {
                        DbUtils.saveGroupListDevicesList(groupListReadResponse)
                    }
                } else {
                    groupListReadResponse = Gson().fromJson(jObj.toString(), GroupListReadResponse::class.java)
                    if (groupListReadResponse != null && "0" == groupListReadResponse?.result) {
                        DbUtils.saveGroupListDevicesList(groupListReadResponse)
                    }
                }
                // RxJava 2 does not allow map to return null, so a null response here reaches the
                // error consumer as a NullPointerException instead of the success consumer.
                groupListReadResponse
            }
            .subscribe(success, error)
    }

    /**
     * Turns a single-group reply into a list reply holding one GroupsReadBean built from the first
     * requested address plus the reply's name and fixture. It returns null only when the reply is
     * null, and get(0) throws if the address list is empty; inside map, that exception goes to the
     * error consumer.
     */
    private fun getGroupListReadResponse(
        groupListAddress: List<Int>,
        groupReadResponse: GroupReadResponse?,
    ): GroupListReadResponse? {
        val bean = groupReadResponse?.let {
            GroupsReadBean(
                groupListAddress.get(0),
                it.name,
                groupReadResponse?.fixture
            )
        }
        // The bean!! cannot fail here, because bean and this let both depend on the same non-null
        // groupReadResponse.
        return groupReadResponse?.let { it1 -> GroupListReadResponse(it1.action, it1.result, listOf(bean!!)) }
    }

    /**
     * Deletes an existing group.
     * @param action is used to delete an existing group.
     */
    override fun deleteGroup(
        action: Int,
        groupAddress: Int,
        success: Consumer<in DeleteResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObj = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
        }
        LogUtil.d("BaseDataSource", "deleteGroup: request json=$payloadObj")

        // The map sits before observeOn, so the local delete below runs on the io thread.
        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "deleteGroup: response json=$jObj")
                // The local group record is removed only when the device reports result "0"; on
                // any other result the store is left unchanged.
                Gson().fromJson(jObj.toString(), DeleteResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                        DbUtils.deleteGroup(groupAddress)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Creates a new group.
     * @param action is used to create a new group.
     */
    override fun createGroup(
        action: Int,
        groupName: String,
        fixturesList: List<Int>,
        isFavorite: Boolean,
        bgName: String?,
        success: Consumer<in GroupCreateResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val payloadObj = JsonObject()
        val fixtureArray = JsonArray()
        // Fixture addresses are sent as a JSON array of ints, and an empty list gives
        // "fixture":[]. isFavorite and bgName are not sent at all; they are kept only in the local
        // record.
        for (fixture in fixturesList) fixtureArray.add(fixture)
        payloadObj.apply {
            addProperty("action", action)
            addProperty("name", groupName)
            add("fixture", fixtureArray)
        }
        LogUtil.d("BaseDataSource", "createGroup: request json=$payloadObj")

        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "createGroup: response json=$jObj")
                // The local record uses addr from the response, so the group's address comes from
                // the device's reply and is not chosen here.
                Gson().fromJson(jObj.toString(), GroupCreateResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                        DbUtils.saveANewGroupInfo(groupName,addr,fixturesList,isFavorite,bgName)
                    }
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Modifies a group info.
     * @param action is used to update a group info.
     */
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
        val payloadObj = JsonObject()
        payloadObj.apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
            // Null arguments are left out of the payload, so only the supplied fields are sent,
            // e.g. a name alone gives {"action":a,"addr":g,"name":"x"}.
            groupName?.let { addProperty("name", it) }
            fixturesList?.let {
                val fixtureArray = JsonArray()
                for (fixture in it) fixtureArray.add(fixture)
                add("fixture", fixtureArray)
            }
        }
        LogUtil.d("BaseDataSource", "modifyGroup: request json=$payloadObj")

        return ObservableRepository.getGroupObservable(payloadObj)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { jObj ->
                LogUtil.d("BaseDataSource", "modifyGroup: response json=$jObj")
                // isFavorite and bgName never go to the device; on result "0" they are passed to
                // DbUtils.updateGroupInfo together with the possibly null name and fixture list.
                Gson().fromJson(jObj.toString(), GroupModifyResponse::class.java).apply {
                    if ("0" == result) run {
                        // save to DB if need
                        DbUtils.updateGroupInfo(groupName,groupAddress,fixturesList,isFavorite,bgName)
                    }
                }
            }
            .subscribe(success, error)
    }

    /**
     * Upload fw file.
     * @param url, URL address for data upload, might be null or empty; then the default upload is used.
     * @param moduleHeader specifies the header of the module.
     * @param fwFile, fw file object.
     * @param targetVersion specifies the target firmware version of the module.
     * @return An [OTAResponse] object.
     *
     */
    override fun uploadFwFile(
        url: String?,
        moduleHeader: String,
        fwFile: File,
        targetVersion: String,
        success: Consumer<in OTAResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // The file is wrapped as a request body with BaseDataSource.MEDIA_TYPE_OTA, and the length
        // logged below is read from the file when each log line is built.
        val requestFile = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)
        LogUtil.d("BaseDataSource", "uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader")
        // A copy of the request summary is written to the log file through LogToCloudUtils, in a
        // request-line style text.
        LogToCloudUtils.saveLogToFile("Request{method=POST, url=/ota}, body=uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader")

        // A null or empty url selects uploadFile; any other value goes through uploadFileWithUrl,
        // both on the long-timeout controller client. retryWhen with RetryWithDelay(3, 3000)
        // decides whether an upload error resubscribes and sends the request again.
        return (if (url == null || url.isEmpty())
            ApiFactory.getControllerLongTimeOut().uploadFile(moduleHeader, requestFile)
        else
            ApiFactory.getControllerLongTimeOut().uploadFileWithUrl(url, moduleHeader, requestFile))
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { r ->
                r ?: throw Throwable("uploadFwFile module=$moduleHeader, response error=${r}.")
                // Code in doOnNext runs on the main thread, and any Throwable thrown there reaches
                // the error consumer, so the success consumer only gets responses accepted below.
                LogUtil.d("BaseDataSource", "uploadFwFile $moduleHeader response:${Gson().toJson(r)}")
                LogToCloudUtils.saveLogToFile("response code=200, body=uploadFwFile $moduleHeader response:${Gson().toJson(r)}")
                // The result is compared case-insensitively: "0" always saves the device version;
                // for the module header "IOTM" (any case) a result of "-5" is also accepted and
                // saved; any other result throws and is reported as an error.
                if ("0".equals(r.result, true)) {
                    DbUtils.saveDeviceVersion(moduleHeader)
                }
                else if ("IOTM".equals(moduleHeader, true) && "-5".equals(r.result, true)) {
                    DbUtils.saveDeviceVersion(moduleHeader)
                }
                else throw Throwable("uploadFwFile module=$moduleHeader, response error=${r.result}.")
            }
            .subscribe(success, error)
    }

}
