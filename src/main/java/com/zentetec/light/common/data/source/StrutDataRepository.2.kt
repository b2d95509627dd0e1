package com.zentetec.light.common.data.source

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.data.bean.DeleteResponse
import com.zentetec.light.common.data.bean.GroupAddressesResponse
import com.zentetec.light.common.data.bean.GroupControlResponse
import com.zentetec.light.common.data.bean.GroupCreateResponse
import com.zentetec.light.common.data.bean.GroupListReadResponse
import com.zentetec.light.common.data.bean.GroupModifyResponse
import com.zentetec.light.common.data.bean.GroupReadResponse
import com.zentetec.light.common.data.bean.GroupsReadBean
import com.zentetec.light.common.data.bean.InputListResponse
import com.zentetec.light.common.data.bean.InputModifyResponse
import com.zentetec.light.common.data.bean.OTAResponse
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.DbUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/**
 * Every call here builds a JSON request carrying "action", sends it through ObservableRepository
 * or ApiFactory, and delivers the parsed reply or the error to the given consumers on the Android
 * main thread. Disposing the returned Disposable drops the pending reply.
 */
class StrutDataRepository: StrutDataSource {

    /**
     * All group control helpers below funnel into this method. Each one puts its own fields in
     * stateObj, which is nested under "state" next to "action" and "addr".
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
        // The map sits after observeOn, so the Gson parsing runs on the main thread.
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "controlGroup: response json=$it")
                Gson().fromJson(it.toString(), GroupControlResponse::class.java)
            }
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


        // The "level" field is sent only when status is true. Turning a group off sends just
        // "status": false.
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

        return JsonObject().apply {
            // The level is clamped into 10..10000. For example, 0 becomes 10 and 12000 becomes
            // 10000. "status" is always true here, so a level request also switches the group on.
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

        // Unlike controlGroupLevel, this method does not clamp the level. It is sent as given,
        // together with "status": true.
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
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "getGroupList: response json=$it")
                Gson().fromJson(it.toString(), GroupAddressesResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun readGroup(
        action: Int,
        groupListAddress: List<Int>,
        success: Consumer<in GroupListReadResponse>,
        error: Consumer<in Throwable>
    ): Disposable {

        // A single address is sent as a number, several as an array.
        val json = JsonObject().apply {
            addProperty("action", action)
            // An empty list is not the single case, so it is sent as an empty array.
            if (groupListAddress.size == 1) {
                addProperty("addr",groupListAddress[0])
            } else {
                add("addr", getAddrListToArray(groupListAddress))
            }
        }

        LogUtil.d("BaseDataSource", "readGroupFixtures: request json=$json")
        // Because observeOn comes before map, both the parsing and the database save below run on
        // the main thread.
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "readGroupFixtures: response json=$it")
                // A reply is saved to the database only when result is "0". Any other result is
                // still passed to success, but nothing is stored.
                if (it.has("group")) {
                    Gson().fromJson(it.toString(), GroupListReadResponse::class.java).apply {
                        if (result == "0") {
                            DbUtils.saveGroupListDevicesList(this)
                        }
                    }
                } else {
                    // A reply without "group" describes one group; wrap it as a list.
                    Gson().fromJson(it.toString(), GroupReadResponse::class.java).run {
                        // The single group is tagged with the first requested address. With an
                        // empty address list, that lookup throws, and the error consumer receives
                        // the exception.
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
     * This returns null when given null. Otherwise it wraps one group's name and fixtures as a
     * one-element list under the first requested address.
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

        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("addr", groupAddress)
        }
        LogUtil.d("BaseDataSource", "deleteGroup: request json=$json")
        // Here map comes before observeOn, so the reply is parsed on the io thread and only the
        // result is delivered on the main thread.
        return ObservableRepository.getGroupObservable(json)
            .subscribeOn(Schedulers.io())
            .map {
                LogUtil.d("BaseDataSource", "deleteGroup: response json=$it")
                Gson().fromJson(it.toString(), DeleteResponse::class.java)
            }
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

        val json = JsonObject().apply {
            // The fixture addresses keep their list order. An empty list is sent as an empty
            // "fixture" array.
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
            .map {
                LogUtil.d("BaseDataSource", "createGroup: response json=$it")
                Gson().fromJson(it.toString(), GroupCreateResponse::class.java)
            }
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

        // Only "action" and "addr" are always sent. A null name or a null fixture list leaves that
        // key out of the request, while an empty list is sent as an empty array.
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
            .map {
                LogUtil.d("BaseDataSource", "modifyGroup: response json=$it")
                Gson().fromJson(it.toString(), GroupModifyResponse::class.java)
            }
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


        // The request body streams straight from the file.
        val requestFile = fwFile.asRequestBody(BaseDataSource.MEDIA_TYPE_OTA)

        LogUtil.d("BaseDataSource", "uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader")
        LogToCloudUtils.saveLogToFile("uploadFwFile: send request: file length=${fwFile.length()} module header=$moduleHeader".run {
            "Request{method=POST, url=/ota}, body=$this"
        })
        // A null or empty url falls back to the endpoint without a url argument.
        val observable = if (url.isNullOrEmpty())
            ApiFactory.getControllerLongTimeOut().uploadFile(moduleHeader, requestFile)
        else
            ApiFactory.getControllerLongTimeOut().uploadFileWithUrl(url, moduleHeader, requestFile)

        return observable
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(3, 3000))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d("BaseDataSource", "uploadFwFile: response=$it module header=$moduleHeader")
            }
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
        // A null or empty url uses the address-only endpoint.
        val observable = if (url.isNullOrEmpty())
            ApiFactory.getControllerLongTimeOut().uploadFileWithAddress(moduleHeader, address, requestFile)
        else
            ApiFactory.getControllerLongTimeOut().uploadFileWithUrlAndAddress(url, moduleHeader, address, requestFile)

        // There is no retryWhen here. A failed upload with an address goes straight to the error
        // consumer.
        return observable
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                LogUtil.d("BaseDataSource",
                    "uploadFwFileWithAddress: response=$it file name=${fwFile.name} module header=$moduleHeader address=$address")
            }
            .subscribe(success, error)

    }

    override fun getInputList(
        action: Int,
        success: Consumer<in InputListResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", action)
        }
        LogUtil.d("BaseDataSource", "listInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "listInput: response json=$it")
                Gson().fromJson(it.toString(), InputListResponse::class.java)
            }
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
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("input", input)
        }
        LogUtil.d("BaseDataSource", "deleteInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "deleteInput: response json=$it")
                Gson().fromJson(it.toString(), DeleteResponse::class.java)
            }
            .subscribe(success, error)
    }

    override fun modifyInput(
        action: Int,
        input: Int,
        configObj: JsonObject,
        success: Consumer<in InputModifyResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val json = JsonObject().apply {
            addProperty("action", action)
            addProperty("input", input)
            add("config", configObj)
        }
        LogUtil.d("BaseDataSource", "modifyInput: request json=$json")
        return ObservableRepository.getInputObservable(json)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                LogUtil.d("BaseDataSource", "modifyInput: response json=$it")
                Gson().fromJson(it.toString(), InputModifyResponse::class.java)
            }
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
        // Binding is a modifyInput call whose config holds only addrType and addr.
        val configObj = JsonObject().apply {
            addProperty("addrType", addressType)
            addProperty("addr", address)
        }
        return modifyInput(action, input, configObj, success, error)
    }

}
