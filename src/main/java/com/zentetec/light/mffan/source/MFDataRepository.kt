/*
 * Serves as the fan data source: it reads and changes fan devices, groups, schedules, firmware,
 * sharing and favorites through AWS Lambda functions, the AWS IoT thing shadow, and plain HTTP
 * posts to a fan's own IP address. Most methods wrap one blocking call in Observable.create on
 * Schedulers.io, switch to the Android main thread, and hand the result to the caller's success
 * and fail Consumers, returning the Disposable. Single-fan controls look up the stored
 * FanDeviceObject and post to the fan's IP when it allows local control, otherwise they update the
 * cloud shadow. Shared state lives in WacUserManager, LocationManager and MFDbUtils.
 */
package com.zentetec.light.mffan.source

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.amazonaws.services.iotdata.model.GetThingShadowRequest
import com.amazonaws.services.iotdata.model.UpdateThingShadowRequest
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.JsonObjectRequest
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.fanBean.ConfigReadResponse
import com.zentetec.light.common.data.fanBean.FanGetDevicesRequest
import com.zentetec.light.common.data.fanBean.GetMFFanDevicesResponse
import com.zentetec.light.common.data.fanBean.GetSharedDevicesRequest
import com.zentetec.light.common.data.fanBean.GetSharedDevicesResponse
import com.zentetec.light.common.data.fanBean.MFFAQsResponse
import com.zentetec.light.common.data.fanBean.MFGetLatestFWResponse
import com.zentetec.light.common.data.fanBean.MFRevokeDevicesResponse
import com.zentetec.light.common.data.fanBean.RemoteCtrlBean
import com.zentetec.light.common.data.fanBean.ShareDevicesRequest
import com.zentetec.light.common.data.fanBean.ShareDevicesResponse
import com.zentetec.light.common.lamdaFunction.CustomLambdaDataBinder
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.lamdaFunction.fan.MFLambdaFunctions
import com.zentetec.light.common.manager.LocationManager
import com.zentetec.light.common.manager.VolleyManager
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.realmObject.fan.FanDeviceObject
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.PrefUtils
import com.zentetec.light.common.utils.fanUtils.MFDbUtils
import com.zentetec.light.common.utils.fanUtils.MFFileUtils
import com.zentetec.light.common.utils.fanUtils.MFPrefUtils
import com.zentetec.light.mffan.bean.GetOnlineRequestBean
import com.zentetec.light.mffan.bean.MFActivateDeviceCodeRequest
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupRequest
import com.zentetec.light.mffan.bean.MFAddDevicesToGroupResponse
import com.zentetec.light.mffan.bean.MFAddToLocationGroupRequest
import com.zentetec.light.mffan.bean.MFCreateGroupRequest
import com.zentetec.light.mffan.bean.MFCreateGroupResponse
import com.zentetec.light.mffan.bean.MFDeleteGroupRequest
import com.zentetec.light.mffan.bean.MFFAQRequest
import com.zentetec.light.mffan.bean.MFUpdateFanRequest
import com.zentetec.light.mffan.bean.MFUpdateFanResponse
import com.zentetec.light.mffan.bean.MFUpdateGroupDevicesResponse
import com.zentetec.light.mffan.bean.MFUpdateGroupRequest
import com.zentetec.light.mffan.bean.MFUpdateGroupResponse
import com.zentetec.light.mffan.bean.RemoveDevicesFromGroupRequest
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.ResponseBody

/**
 * Keeps no mutable state of its own; each call reads the signed-in user's email, federated id and
 * credentials, the current location and the stored fan record when it runs, so a call made before
 * sign-in or after a user switch uses whatever those singletons hold at that moment.
 */
class MFDataRepository : MFDataSource {
    /**
     * Message for the Throwable emitted when a Lambda call returns null, and when the fan answers
     * with a Volley error in the remote-list, RF pairing, notify and time-zone calls; it does not
     * include the underlying cause.
     */
    internal val mErrorInfo = "Get data error."
    /**
     * Used only by requestToActivateDeviceWithCode, when the activation Lambda returns null.
     */
    private val mErrorInviteCode = "Invite code error"


    /**
     * Returns a new builder on every call, carrying the application context, the Cognito region
     * and the current credentials provider; callers then build a factory and a proxy for one
     * Lambda interface. The proxy methods are invoked directly and their return values used at
     * once, so each call that uses this builder sits inside an Observable.create subscribed on
     * Schedulers.io rather than on the main thread.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder()
                .context(BaseApplication.getContext())
                .region(WacUserManager.COGNITO_REGION)
                .credentialsProvider(WacUserManager.getInstance().getCredentialsProvider())
    }

    /**
     *获取所有设备和组，获取完成后将其保存至本地数据库
     */
    override fun getDevicesAndGroupsWithDevicesToSave(brand: Int, success: Consumer<Boolean>, fail: Consumer<Throwable>): Disposable {
        // One Gson instance serves both the request log and the devices saver below.
        val gson = Gson()
        // The request carries only the signed-in user's email, read now on the caller's thread;
        // the brand is added later inside getDevicesListObservable.
        val request = FanGetDevicesRequest(WacUserManager.getInstance().email)
        Log.d("BaseDataSource","getAllData: devices request json="+gson.toJson(request))
        // Devices are fetched first; AllDataDevicesSaver gets the response together with this
        // repository and the brand and returns the next observable, whose items AllDataGroupsSaver
        // maps to the Boolean given to success. Both steps run before the switch to the main
        // thread, and any error along the chain goes to fail.
        return getDevicesListObservable(request, brand)
            .flatMap(AllDataDevicesSaver(gson, brand, this))
            .map(AllDataGroupsSaver)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * 从云端获取设备
     */
    override fun getDevices(brand: Int, success: Consumer<GetMFFanDevicesResponse>, fail: Consumer<Throwable>): Disposable {
        val gson = Gson()
        val request = FanGetDevicesRequest(WacUserManager.getInstance().email)
        // DevicesResponseSaver runs on the main thread after observeOn and before success receives
        // the same response, so anything it does finishes before success is called.
        LogUtil.d("BaseDataSource","getDevices: request with brand $brand, json="+gson.toJson(request))

        return getDevicesListObservable(request, brand)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(DevicesResponseSaver(gson, brand))
            .subscribe(success, fail)
    }

    /**
     * 从云端获取设备组
     */
    override fun getGroups(brand: Int, success: Consumer<JSONObject>, fail: Consumer<Throwable>): Disposable {
        // Only the email is set here; getGroupsListObservable adds brand 2 to this same object
        // when asked for that brand.
        val json = JsonObject()
        json.addProperty("email", WacUserManager.getInstance().email)
        LogUtil.d("BaseDataSource","getGroups: request json="+json)
        // GroupsResponseSaver runs on the main thread before success receives the JSONObject.
        return getGroupsListObservable(json, brand)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(GroupsResponseSaver)
            .subscribe(success, fail)
    }

    /**
     * 根据设备mac获取设备定时列表
     */
    override fun getSchedules(clientIds: List<String>, success: Consumer<List<String>>, fail: Consumer<Throwable>): Disposable {
        val gson = Gson()
        LogUtil.d("BaseDataSource","getSchedules: request json="+gson.toJson(clientIds))
        // The ids are serialised only for the log; getSchedulesListObservable builds the real
        // request. Success always receives a list, empty when the Lambda returns null, so fail
        // only sees thrown errors.
        return getSchedulesListObservable(clientIds)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SchedulesResponseLogger(gson))
            .subscribe(success, fail)
    }

    /**
     * Unlike the other Lambda wrappers, the return value of the call is ignored:
     * CustomLambdaDataBinder is given the emitter and is what delivers the JSONObject or the
     * error, so this observable emits only what the binder sends.
     */
    internal fun getGroupsListObservable(params: JsonObject, brand: Int): Observable<JSONObject> {
        // Adds brand 2 to the caller's JsonObject itself, so the object passed in is changed; for
        // any other brand no brand field is sent.
        if (brand == 2){
            params.addProperty("brand",2)
        }
        return Observable.create<JSONObject> { emitter ->
            createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetGroupsAndDevices::class.java,
                    CustomLambdaDataBinder<Any>(emitter))
                .windermierGetMyGroupsAndDevicesForGroup(params)
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Emits one devices response or an error and does not call onComplete.
     */
    private fun getDevicesListObservable(request: FanGetDevicesRequest, brand: Int): Observable<GetMFFanDevicesResponse> {
        return Observable.create<GetMFFanDevicesResponse> { emitter ->
            if (brand == 2){
                request.brand = 2
            }
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetDevices::class.java)
                .windermierGetMyDevices2(request)
            // onNext returns Unit, so let yields a non-null value and the elvis branch runs only
            // when the Lambda returned null.
            response?.let {
                emitter.onNext(response)
            } ?: emitter.onError(Throwable("windermierGetMyDevices2 Response is null"))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * The request is built once, before subscription. Example: ids a and b give
     * {"thingNames":["a","b"]}; an empty id list still sends an empty array.
     */
    private fun getSchedulesListObservable(clientIds: List<String>): Observable<List<String>> {
        val json = JsonObject()
        val array = JsonArray()
        clientIds.forEach {
            array.add(it)
        }
        json.add("thingNames", array)
        return Observable.create<List<String>> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetScheduleShadows::class.java)
                .getSchedulesFromDeviceShadows2(json)
            response?.let {
                LogUtil.d("requestToGetScheduledSchedulesFromShadows: response json="+ Gson().toJson(response))
                emitter.onNext(response)
            }?: let {
                LogUtil.d("BaseDataSource", "requestToGetScheduledSchedulesFromShadows: result is null")
                emitter.onNext(arrayListOf())
            }

        }.subscribeOn(Schedulers.io())
    }

    /**
     * 获取设备在线状态
     */
    override fun requestToGetOnlineStatus(clientIds: List<String>, success: Consumer<JsonObject>?, fail: Consumer<Throwable>?): Disposable {
        // Sends the ids wrapped in GetOnlineRequestBean and delivers the response JsonObject on
        // the main thread.
        LogUtil.d("BaseDataSource","requestToGetOnlineStatus: request json="+Gson().toJson(clientIds))
        return Observable.create<JsonObject> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetOnlineStatus::class.java)
                .windermierGetOnlineStatus(GetOnlineRequestBean(clientIds))
            LogUtil.d("BaseDataSource","requestToGetOnlineStatus: response json="+Gson().toJson(response))
            // A null response is thrown rather than emitted; Observable.create catches what its
            // block throws and passes it to onError, so fail receives it.
            response?.run { emitter.onNext(this) }?:let { throw Throwable("requestToGetOnlineStatus response is null") }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * 云端受理的定时编辑
     */
    override fun updateScheduleForNewApi(clientId: String, encodedSchedule: String, success: Consumer<HashMap<String, String>>?, fail: Consumer<Throwable>?): Disposable {
        // The request is {"clientId": id, "schedule": text}; the schedule string is sent exactly
        // as the caller encoded it.
        val json = JsonObject()
        json.addProperty("clientId", clientId)
        json.addProperty("schedule", encodedSchedule)
        LogUtil.d("BaseDataSource","updateScheduleForNewApi: request json="+json)
        return Observable.create<HashMap<String, String>> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaAppScheduleUpdate::class.java)
                .windermierAppScheduleUpdate(json)
            LogUtil.d("BaseDataSource","updateScheduleForNewApi: response json="+Gson().toJson(response))
            // A null response becomes an empty HashMap, so success runs with no entries; only
            // thrown errors and the timeout reach fail. The timeout is 10 * 1000 ms, 10 seconds
            // from subscription to the first item, and on expiry fail gets a TimeoutException.
            response?.let {
                emitter.onNext(it)
            }?: emitter.onNext(HashMap<String, String>())
        }.subscribeOn(Schedulers.io())
            .timeout(10 * 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Wraps the given fields as the desired state of the fan's cloud thing shadow, sends them with
     * the IoT data client, then maps the raw reply to a FanDeviceObject. Single-fan controls
     * without a usable local IP come here.
     */
    private fun updateShadowCloud(clientId: String, updates: JSONObject, success: Consumer<FanDeviceObject>, fail: Consumer<Throwable>): Disposable {
        val shadow = JSONObject()
        val desired = JSONObject()
        try {
            // federatedIdentity and owner are added to the caller's JSONObject itself when it
            // lacks them. Example: {"fanOn":true} becomes
            // {"state":{"desired":{"fanOn":true,"federatedIdentity":<fed id>,"owner":<email>}}}.
            if (!updates.has("federatedIdentity")) {
                updates.put("federatedIdentity", WacUserManager.getInstance().getFedId())
            }
            if (!updates.has("owner")) {
                updates.put("owner", WacUserManager.getInstance().getEmail())
            }
            shadow.put("desired", updates)
            desired.put("state", shadow)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The payload string is fixed before subscription, so each retry resends the same bytes.
        val json = desired.toString()
        LogUtil.d("BaseDataSource","updateShadowCloud: request json=$json")
        return Observable.create<String> { emitter ->
            val request = UpdateThingShadowRequest()
            request.thingName = clientId
            request.payload = ByteBuffer.wrap(json.toByteArray())
            // updateThingShadow is a blocking network call, which is why it sits in the
            // io-scheduled create block; an exception it throws goes to onError.
            val cloudResponse = WacUserManager.getInstance().iotDataClient.updateThingShadow(request)
            // The reply payload is a ByteBuffer; remaining() sizes the array, get() copies from
            // its current position, and Kotlin's String(bytes) decodes the result as UTF-8.
            val bytes = ByteArray(cloudResponse.payload.remaining())
            cloudResponse.payload.get(bytes)
            // retry(2) sits after the map, so a failure in the send or in UpdateShadowCloudMapper
            // resubscribes, giving up to three shadow updates before fail is called.
            emitter.onNext(String(bytes))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateShadowCloudMapper(clientId))
            .retry(2)
            .subscribe(success, fail)
    }

    /**
     * 创建微风机设备组
     */
    override fun requestToCreateGroup(groupName: String, devices: HashMap<String, String>, bgName: String?, success: Consumer<MFAddDevicesToGroupResponse>, fail: Consumer<Throwable>): Disposable {
        // A mutable holder, initially null, shared by the flatMap step and the doOnNext step
        // below, so a group id stored by CreateGroupRequestHandler can be read by
        // CreateGroupDevicesSaver.
        val createdGroupId = Ref.ObjectRef<String?>()
        // Creates the group first; CreateGroupRequestHandler, given the name, background name,
        // holder, this repository and the device map, turns the created group into the
        // MFAddDevicesToGroupResponse handed to success, and CreateGroupDevicesSaver then runs on
        // the main thread with the same holder and devices.
        return Observable.create<MFCreateGroupResponse> { emitter ->
            MFCreateGroupRequest(WacUserManager.getInstance().email, groupName)
            val json = JsonObject()
            json.addProperty("email", WacUserManager.getInstance().email)
            json.addProperty("groupName", groupName)
            // The current location is read on the io thread when the block runs; it is added only
            // when non-empty, so an empty id sends no locationId field.
            val locationId = LocationManager.currentLocationId
            if (!locationId.isNullOrEmpty()) {
                json.addProperty("locationId", LocationManager.currentLocationId)
            }
            // The request is both logged and written to the cloud log file.
            val log = "requestToCreateFanGroup: request json=${Gson().toJson(json)}"
            LogUtil.d("BaseDataSource",log)
            LogToCloudUtils.saveLogToFile(log)
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaCreateGroup::class.java)
                .windermierCreateGroup(json)
            // A response counts as success only if it carries a non-empty groupId; a null response
            // or a blank id both end the chain with mErrorInfo.
            response?.let {
                if (!it.groupId.isNullOrEmpty()) {
                    emitter.onNext(it)
                } else {
                    emitter.onError(Throwable(mErrorInfo))
                }
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(CreateGroupRequestHandler(groupName, bgName, createdGroupId, this, devices))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(CreateGroupDevicesSaver(createdGroupId, devices))
            .subscribe(success, fail)
    }

    /**
     * Runs one of four pipelines depending on which device collections are non-empty; every
     * pipeline first sends the name and optional image, and device changes start only after that
     * update succeeds. Example: two devices to add and none to delete select
     * updateGroupWithAdddevice. The result type is Any because each pipeline ends in a different
     * handler.
     */
    override fun requestToUpdateGroupInfo(
            newName: String,
            groupId: String,
            devicesForAdd: HashMap<String, String>,
            devicesForDelete: ArrayList<String>,
            imageType: String?,
            bitmap: Bitmap?,
            objectKey: String?,
            bgName: String?,
            success: Consumer<in Any>,
            error: Consumer<in Throwable>): Disposable {
        LogUtil.d("BaseDataSource","requestToUpdateGroupInfo: start request devicesForAdd=${Gson().toJson(devicesForAdd)}, devicesForDelete =${Gson().toJson(devicesForDelete)}")
        // Both collections non-empty is tested first; with both empty only the name and image are
        // sent.
        return (if (devicesForAdd.isNotEmpty() && devicesForDelete.isNotEmpty()) {
            // add and delete device
            updateGroupThreeObserval(bitmap, groupId, newName, imageType, devicesForAdd, devicesForDelete, bgName)
        } else if (devicesForAdd.isNotEmpty()) {
            // add device
            updateGroupWithAdddevice(bitmap, groupId, newName, imageType, devicesForAdd, bgName)
        } else if (devicesForDelete.isNotEmpty()) {
            // delete device
            updateGroupWithDeleteDevice(bitmap, groupId, newName, imageType, devicesForDelete, bgName)
        } else updateGroupOnlyNameBitmapObservable(bitmap, groupId, newName, imageType, bgName))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Name and image only: UpdateGroupOnlyNameMapper receives the group id, new name and
     * background name and maps the update response on the main thread.
     */
    private fun updateGroupOnlyNameBitmapObservable(bitmap: Bitmap?, groupId: String, newName: String, imageType: String?, bgName: String?): Observable<Any> {
        return updateGroupNameBitmapObservable(bitmap, groupId, newName, imageType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateGroupOnlyNameMapper(groupId, newName, bgName))
    }

    /**
     * Name and image, then removal: UpdateGroupWithDeleteMapper gets this repository and the ids
     * to remove and returns the next request, and UpdateGroupWithDeleteHandler maps its result
     * with the same ids.
     */
    private fun updateGroupWithDeleteDevice(
            bitmap: Bitmap?,
            groupId: String,
            newName: String,
            imageType: String?,
            devicesForDelete: ArrayList<String>,
        bgName: String?
    ): Observable<Any> {
        return updateGroupNameBitmapObservable(bitmap, groupId, newName, imageType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(UpdateGroupWithDeleteMapper(groupId, newName, bgName, this, devicesForDelete))
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateGroupWithDeleteHandler(groupId, devicesForDelete))
    }

    /**
     * Name and image, then adding: UpdateGroupWithAddMapper gets this repository and the device
     * map and returns the next request, and UpdateGroupWithAddHandler maps its result with the
     * same map.
     */
    private fun updateGroupWithAdddevice(bitmap: Bitmap?, groupId: String, newName: String, imageType: String?, devicesForAdd: HashMap<String, String>, bgName: String?): Observable<Any> {
        return updateGroupNameBitmapObservable(bitmap, groupId, newName, imageType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(UpdateGroupWithAddMapper(groupId, newName, bgName, this, devicesForAdd))
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateGroupWithAddHandler(groupId, devicesForAdd))
    }

    /**
     * Name and image, then adding, then removing: the add mapper returns the add request,
     * UpdateGroupThreeDevicesAddMapper receives both device collections and returns the next
     * request, and UpdateGroupThreeDeleteHandler maps the final result. Steps run one after the
     * other, so a failure stops the later ones and reaches error.
     */
    private fun updateGroupThreeObserval(
            bitmap: Bitmap?,
            groupId: String,
            newName:
        String,
            imageType: String?,
            devicesForAdd: HashMap<String, String>,
            devicesForDelete: ArrayList<String>,
            bgName: String?
    ): Observable<Any> {
        return updateGroupNameBitmapObservable(bitmap, groupId, newName, imageType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(UpdateGroupThreeAddMapper(groupId, newName, bgName, this, devicesForAdd))
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap(UpdateGroupThreeDevicesAddMapper(groupId, devicesForAdd, this, devicesForDelete))
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateGroupThreeDeleteHandler(groupId, devicesForDelete))
    }

    /**
     * Returns an ObservableSource so flatMap functions can return it as is; the request object is
     * built now, but the Lambda call happens only on subscription. A null response becomes
     * mErrorInfo.
     */
    internal fun deleteDevicesFromGroupObservable(groupId: String, devicesForDelete: ArrayList<String>): ObservableSource<JSONObject> {
        val removeDevicesFromGroupRequest = RemoveDevicesFromGroupRequest(groupId, devicesForDelete)
        LogUtil.d("deleteDevicesFromGroupObservable: request json="+Gson().toJson(removeDevicesFromGroupRequest))
        return Observable.create<JSONObject> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaRemoveDevicesFromGroup::class.java)
                .windermierRemoveDevicesFromGroup(removeDevicesFromGroupRequest)
            response?.let {
                emitter.onNext(it)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Chooses the request shape once, when called: with a current location id the devices go
     * through MFAddToLocationGroupRequest, otherwise through MFAddDevicesToGroupRequest.
     */
    internal fun addDeviceToGroupObservable(groupId: String, devices: HashMap<String, String>): ObservableSource<MFAddDevicesToGroupResponse> {
        val locationId = LocationManager.currentLocationId

        val json: JsonObject?
        if(!locationId.isNullOrEmpty()){
            val addToLocationGroupRequest =  MFAddToLocationGroupRequest(locationId, groupId, devices )
            // The bean is turned into a Gson JsonObject by serialising and parsing it again,
            // because the Lambda method takes a JsonObject.
            json = Gson().fromJson( Gson().toJson(addToLocationGroupRequest), JsonObject::class.java)
        } else {
            val addDevicesToGroupRequest = MFAddDevicesToGroupRequest(groupId, devices)
            json = Gson().fromJson( Gson().toJson(addDevicesToGroupRequest), JsonObject::class.java)
        }

        LogUtil.d("BaseDataSource","addDeviceToGroup: request json="+Gson().toJson(json))

        return Observable.create<MFAddDevicesToGroupResponse> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaAddDevicesToGroup::class.java)
                .windermierAddDeviceToGroup(json)
            response?.let {
                emitter.onNext(it)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Sends the group's new name and, if a bitmap is given, its image; with a null bitmap the
     * image field is null and imageType is passed as given.
     */
    private fun updateGroupNameBitmapObservable(bitmap: Bitmap?, groupId: String, newName: String, imageType: String?): Observable<MFUpdateGroupResponse> {
        return Observable.create<MFUpdateGroupResponse> { emitter ->
            val base64Image: String?
            if (bitmap != null) {
                val baos = ByteArrayOutputStream()
                // PNG is lossless, so the quality 100 has no effect; the whole image is held in
                // memory as bytes and then as Base64 text.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
                val buffer = baos.toByteArray()

                // Base64.DEFAULT inserts line breaks into the output, and the Lambda receives that
                // text as is.
                base64Image = Base64.encodeToString(buffer, Base64.DEFAULT)
            } else base64Image = null
            val request = MFUpdateGroupRequest(WacUserManager.getInstance().email, groupId, newName, base64Image, imageType)
            LogUtil.d("requestToUpdateGroupInfo updateGroupNameBitmapObservable: request json="+Gson().toJson(request))
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaUpdateGroupInfo::class.java)
                .windermierUpdateGroup(request)
            response?.let {
                emitter.onNext(it)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * 删除微风机设备组
     */
    override fun requestToDeleteGroup(groupId: String, success: Consumer<String>?, fail: Consumer<Throwable>?): Disposable {
        // DeleteGroupLogger runs on the main thread with the group id before success receives the
        // Lambda's string reply.
        return deleteGroupObservable(groupId)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(DeleteGroupLogger(groupId))
            .subscribe(success, fail)
    }

    /**
     * Reads the user's email when subscribed and emits the reply string, or mErrorInfo when the
     * Lambda returns null.
     */
    private fun deleteGroupObservable(groupId: String): Observable<String>{
        return Observable.create<String> { emitter ->
            val request = MFDeleteGroupRequest(WacUserManager.getInstance().email, groupId)
            LogUtil.d("BaseDataSource", "deleteGroupObservable: request json="+Gson().toJson(request))
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaDeleteGroup::class.java)
                .windermierDeleteGroup(request)

            response?.let {
                emitter.onNext(it)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Posts the fields straight to the fan. A non-null reply is saved through
     * MFDbUtils.saveShadowReported before success runs; a null reply becomes a VolleyError for
     * fail, and Volley errors are passed on unchanged. Nothing is returned to cancel the request.
     */
    private fun updateShadowLocal(ip: String, obj: JSONObject, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?) {
        LogUtil.d("BaseDataSource","updateShadowLocal: request ip=$ip, json=$obj")
        setDataToDevice(obj, ip, {
            if (it != null) {
                LogUtil.d("BaseDataSource","updateShadowLocal: response json=$it")
                MFDbUtils.saveShadowReported(it)
                success?.accept(it)
            } else {
                fail?.accept(VolleyError("Update Local Shadow Result is null"))
            }
        }) { error -> fail?.accept(error) }

    }

    /**
     * Asks the fan for its static shadow data with {"queryStaticShadowData":1} and emits the reply
     * once; it does not call onComplete and sets no scheduler, so callers choose the thread.
     */
    private fun createLocalShadowStaticObservable(ip: String): Observable<JSONObject> {
        return Observable.create<JSONObject> { emitter ->
            val obj = JSONObject()
            try {
                obj.put("queryStaticShadowData", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A null reply and a Volley error both become errors; the error text includes the
            // Volley error's own text.
            setDataToDevice(obj, ip, {
                if (it != null) {
                    emitter.onNext(it)
                } else {
                    emitter.onError(Throwable("queryStaticShadowData response is null"))
                }
            }) { error -> emitter.onError(Throwable("queryStaticShadowData error$error")) }
        }
    }

    /**
     * Same as the static query but with queryDynamicShadowData; getShadowLocal,
     * checkFanShadowLocal, the reset polling and the RF pairing check all use it.
     */
    private fun createLocalShadowDynamicObservable(ip: String): Observable<JSONObject> {
        return Observable.create<JSONObject> { emitter ->
            val obj = JSONObject()
            try {
                obj.put("queryDynamicShadowData", 1)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            setDataToDevice(obj, ip, {
                if (it != null) {
                    emitter.onNext(it)
                } else {
                    emitter.onError(Throwable("queryDynamicShadowData response is null"))
                }
            }) { error -> emitter.onError(Throwable("queryDynamicShadowData error=$error")) }
        }
    }

    //获取已连接云服务器的微风机状态
    override fun getShadowCloud(clientId: String, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?): Disposable {
        // The stored record is read once, on the caller's thread, and the same object is given to
        // the mapper and the error handler on every attempt.
        val obj = MFDbUtils.getFanDeviceObject(clientId)
        // ShadowCloudDisconnectErrorHandler sits before retry(1), so it runs on each failed
        // attempt, up to twice, and fail is called only after the second attempt also fails.
        return Observable.create<String> { emitter ->
            val request = GetThingShadowRequest().withThingName(clientId)
            // getThingShadow blocks on the io thread; a null result is sent to onError.
            val result = WacUserManager.getInstance().iotDataClient.getThingShadow(request)
            result?.run {
                val bytes = ByteArray(payload.remaining())
                payload.get(bytes)
                emitter.onNext(String(bytes))
            } ?: emitter.onError(Throwable("ShadowCloud Result is null"))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ShadowCloudResponseMapper(clientId, obj))
            .doOnError(ShadowCloudDisconnectErrorHandler(obj))
            .retry(1)
            .subscribe(success, fail)
    }

    /**
     * 获取设备在局域网下的设备状态
     * */
    override fun getShadowLocal(ip: String, clientId: String, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?): Disposable {
        // Sends the static and dynamic queries to the fan and zips their first replies;
        // ShadowLocalMerger combines the pair, ShadowLocalResponseMapper turns the merged result
        // into a FanDeviceObject, and ShadowLocalErrorHandler runs with the client id if either
        // query or the mapping fails. An error in either query ends the zip.
        val gson = Gson()
        val staticLocalObservable = createLocalShadowStaticObservable(ip)
        val dynamicLocalObservable = createLocalShadowDynamicObservable(ip)
        val zipper = ShadowLocalMerger(ip, gson)
        // The apply block logs while the chain is being assembled, just before subscribe sends the
        // requests.
        return Observable.zip(staticLocalObservable, dynamicLocalObservable, zipper)
            .apply { LogUtil.d("BaseDataSource","getShadowLocal: request ip=$ip") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(ShadowLocalResponseMapper(gson))
            .doOnError(ShadowLocalErrorHandler(clientId))
            .subscribe(success, fail)
    }

    /**
     * Local commands go through here as a Volley POST with a JSON body to the mf path on the fan's
     * IP over plain HTTP. If VolleyManager.getInstance returns null the request is not sent and
     * neither listener runs, so a waiting emitter gets no event.
     */
    private fun setDataToDevice(obj: JSONObject, ip: String, successListener: Response.Listener<JSONObject>, errorListener: Response.ErrorListener) {
        val objectRequest = JsonObjectRequest(Request.Method.POST, "http://$ip/mf", obj, successListener, errorListener)
        val instance = VolleyManager.getInstance()
        instance?.sendRequest(objectRequest)
    }

    /**
     * 通过旧版接口更新设备的云端shadow
     */
    override fun updateShadowForOldApi(clientId: String, updates: JSONObject, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?): Disposable {
        // Same desired-state envelope as updateShadowCloud, including adding federatedIdentity and
        // owner to the caller's object, but without retry; UpdateShadowForOldApiErrorHandler sees
        // an error before fail does.
        val shadow = JSONObject()
        val desired = JSONObject()
        try {
            if (!updates.has("federatedIdentity")) {
                updates.put("federatedIdentity", WacUserManager.getInstance().getFedId())
            }
            if (!updates.has("owner")) {
                updates.put("owner", WacUserManager.getInstance().getEmail())
            }
            shadow.put("desired", updates)
            desired.put("state", shadow)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val json = desired.toString()
        return Observable.create<String> { emitter ->
            val request = UpdateThingShadowRequest()
            request.thingName = clientId
            request.payload = ByteBuffer.wrap(json.toByteArray())
            // Logs the request object itself through Gson, not the JSON text built above.
            LogUtil.d("BaseDataSource","updateShadowForOldApi: request json="+Gson().toJson(request))
            val cloudResponse = WacUserManager.getInstance().iotDataClient.updateThingShadow(request)
            val bytes = ByteArray(cloudResponse.payload.remaining())
            cloudResponse.payload.get(bytes)
            emitter.onNext(String(bytes))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(UpdateShadowForOldApiMapper(clientId))
            .doOnError(UpdateShadowForOldApiErrorHandler)
            .subscribe(success, fail)
    }

    /**
     * Sends lightOn and fanOn with the same value. The route is local only if the stored record
     * exists, allows local control and has a non-empty IP; a missing record, local control off or
     * a blank IP all fall back to the cloud shadow.
     */
    override fun turnOnOff(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", status)
        obj.put("fanOn", status)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            // The local reply JSON is parsed into FanDeviceObject with Gson; the cloud path
            // already yields a FanDeviceObject.
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(it)
            })
        }
    }

    /**
     * Like turnOnOff but sends lightOn only, with the same routing and unwrapped errors.
     */
    override fun turnLightOnOff(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", status)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(it)
            })
        }
    }

    /**
     * Like turnOnOff but sends fanOn only, with the same routing and unwrapped errors.
     */
    override fun turnFanOnOff(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanOn", status)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(it)
            })
        }
    }

    /**
     * Sends wind as the breeze flag. Unlike the on/off calls, a cloud failure reaches fail wrapped
     * as the cause of a VolleyError, while local failures are passed on as they are.
     */
    override fun setBreezeMode(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("wind", status)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Sends awayModeEnabled with the same routing and error wrapping as setBreezeMode.
     */
    override fun setAwayMode(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("awayModeEnabled", status)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Brightness always switches the light on too. Example: level 40 sends
     * {"lightOn":true,"lightBrightness":40}. The level is sent without any range check.
     */
    override fun setBrightness(clientId: String, level: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", true)
        obj.put("lightBrightness", level)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Speed always switches the fan on too; fanSpeed is sent without any range check.
     */
    override fun setFanSpeed(clientId: String, fanSpeed: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanOn", true)
        obj.put("fanSpeed", fanSpeed)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Sets the breeze flag on and sends windSpeed with it in the same update.
     */
    override fun setBreeze(clientId: String, breeze: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("wind", true)
        obj.put("windSpeed", breeze)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Direction is sent as the string forward or reverse.
     */
    override fun setFanDirection(clientId: String, isForward: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanDirection", if (isForward) "forward" else "reverse")
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, fail)
        } else {
            updateShadowCloud(clientId, obj, {
                success?.accept(it)
            }, {
                fail?.accept(VolleyError(it))
            })
        }
    }

    /**
     * Works only over the local network: a fan without a record, without local control, or with a
     * blank IP gets a VolleyError in fail and no cloud fallback.
     */
    override fun setSleepTimer(clientId: String, fanTime: Int, lightTime: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        // Sleep timers carry both an end time in epoch seconds and the duration. Example: now
        // 1,000,000 s, fanTime 1800, lightTime 600 give lightSleepTimer 1,000,600, fanSleepTimer
        // 1,001,800, lightTimer 600 and fanTimer 1800.
        val nowSeconds = System.currentTimeMillis() / 1000L
        obj.put("lightSleepTimer", nowSeconds + lightTime)
        obj.put("fanSleepTimer", nowSeconds + fanTime)
        obj.put("lightTimer", lightTime)
        obj.put("fanTimer", fanTime)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        // run yields Unit for any stored record, so the elvis branch runs only when no record
        // exists.
        deviceObject?.run {
            if (!isLocalControl) {
                fail?.accept(VolleyError("Only allow settings when the network is a local network."))
                // This return exits setSleepTimer itself, since run is inline.
                return
            }

            val deviceIp = ip
            if (!deviceIp.isNullOrEmpty()) {
                updateShadowLocal(deviceIp, obj, {
                    success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
                }, fail)
            } else {
                fail?.accept(VolleyError("The IP of device is null."))
            }
        }?:let {
            fail?.accept(VolleyError("No device information."))
        }
    }

    /**
     * Sends a group command to the cloud for fans that cannot be reached locally; the org.json
     * object is converted to a Gson JsonObject by reparsing its text. retry(1) sits before
     * observeOn, so one failed call or null result is tried again before fail is called.
     */
    private fun updateCloudShadowOfGroup(jsonObject: JSONObject, success: Consumer<MFUpdateGroupDevicesResponse>, fail: Consumer<Throwable>): Disposable {
        LogUtil.d("BaseDataSource", "updateCloudShadowOfGroup: request json=$jsonObject")
        return Observable.create<MFUpdateGroupDevicesResponse> { emitter ->
            val gson = JsonParser.parseString(jsonObject.toString())
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaUpdateGroupDevices::class.java)
                .windermierUpdateDeviceShadow(gson.asJsonObject)

            response?.run {
                LogUtil.d("BaseDataSource", "updateCloudShadowOfGroup: response json=${Gson().toJson(response)}")
                emitter.onNext(this)
            } ?: let {
                LogUtil.d("BaseDataSource", "updateCloudShadowOfGroup: result is null")
                emitter.onError(Throwable("updateCloudShadowOfGroup result is null"))
            }
        }.subscribeOn(Schedulers.io())
            .retry(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Splits the fans into local and cloud targets and sends the same fields to both. Each local
     * fan gets its own POST; success fires once after every local fan has answered, or fail gets
     * the last error if none succeeded. Cloud fans go in one Lambda call whose success reports
     * clientIds[0]. When both groups exist, success can run twice. An empty clientIds list sends
     * nothing and calls nothing.
     */
    private fun updateShadowOfGroup(clientIds: List<String>, params: JSONObject, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        // Maps clientId to IP in input order; a duplicated id keeps one entry.
        val hashMap = LinkedHashMap<String, String>()
        val cloudList = arrayListOf<String>()
        //先更新具备局域网的设备
        clientIds.forEach { clientId ->
            MFDbUtils.getFanDeviceObject(clientId)?.run {
                if (!isLocalControl) {
                    cloudList.add(clientId)
                } else if (!ip.isNullOrEmpty()) {
                    // Only fans with a record, local control and a non-empty IP are stored here;
                    // every other case goes to the cloud list.
                    hashMap[clientId] = ip!!
                } else {
                    cloudList.add(clientId)
                }
            } ?: let {
                cloudList.add(clientId)
            }
        }
        // These counters are captured by the Volley callbacks and changed from there; completion
        // is judged by respondedCount reaching the map size. Example: replies arriving as A
        // success, B success, C failure give respondedCount 3 and success with B, the last fan
        // whose success arrived.
        var lastSuccessClientId = ""
        var respondedCount = 0
        hashMap.forEach {
            val ip = hashMap[it.key]
            if(!ip.isNullOrEmpty()){
                // 仅在最后一台局域网设备返回时回调结果
                updateShadowLocal(ip, params, { _ ->
                    lastSuccessClientId = it.key
                    respondedCount++
                    if (respondedCount == hashMap.size) {
                        success?.accept(lastSuccessClientId)
                    }
                }, { error ->
                    respondedCount++
                    if (respondedCount == hashMap.size) {
                        if (lastSuccessClientId.isNotEmpty()) {
                            success?.accept(lastSuccessClientId)
                        } else {
                            fail?.accept(error)
                        }
                    }
                })
            }else if(ip == hashMap.values.elementAt(hashMap.size - 1)){
                if(lastSuccessClientId.isNotEmpty()){
                    success?.accept(lastSuccessClientId)
                }else{
                    fail?.accept(Throwable("ClientId=${it.key}, IP is null."))
                }
            }

        }
        //再更新无局域网权限的设备
        if(cloudList.isNotEmpty()) {
            // The cloud ids are added as a devices array to the same params object; Volley's
            // JsonObjectRequest turns its body into text when constructed, so the local requests
            // already built are not affected.
            params.put("devices", JSONArray(cloudList))
            updateCloudShadowOfGroup(params, Consumer {
                // Reports the first id of the whole input, not of the cloud list.
                success?.accept(clientIds[0])
            }, Consumer {
                fail?.accept(it)
            })
        }
    }

    /**
     * Both light and fan take the same value for every fan in the list.
     */
    override fun turnGroupOnOff(clientIds: List<String>, status: Boolean, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", status)
        obj.put("fanOn", status)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    override fun turnGroupLightOnOff(clientIds: List<String>, status: Boolean, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", status)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    override fun turnGroupFanOnOff(clientIds: List<String>, status: Boolean, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanOn", status)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    /**
     * Turns the light on along with the brightness, like setBrightness.
     */
    override fun setGroupBrightness(clientIds: List<String>, level: Int, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("lightOn", true)
        obj.put("lightBrightness", level)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    /**
     * Turns the fan on along with the speed, like setFanSpeed.
     */
    override fun setGroupFanSpeed(clientIds: List<String>, fanSpeed: Int, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanOn", true)
        obj.put("fanSpeed", fanSpeed)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    override fun setGroupFanDirection(clientIds: List<String>, isForward: Boolean, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanDirection", if (isForward) "forward" else "reverse")
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    /**
     * Same end-time arithmetic as setSleepTimer, but fans without local access are updated through
     * the cloud instead of being rejected.
     */
    override fun setGroupSleepTimer(clientIds: List<String>, fanTime: Int, lightTime: Int, success: Consumer<String>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        val nowSeconds = System.currentTimeMillis() / 1000L
        obj.put("lightSleepTimer", nowSeconds + lightTime)
        obj.put("fanSleepTimer", nowSeconds + fanTime)
        obj.put("lightTimer", lightTime)
        obj.put("fanTimer", fanTime)
        updateShadowOfGroup(clientIds, obj, success, fail)
    }

    /**
     * 修改微风机名称
     */
    override fun editFanName(clientId: String, name: String, success: Consumer<MFUpdateFanResponse>?, fail: Consumer<Throwable>?): Disposable {
        // The update request carries the new name and null for its other two optional fields.
        val gson = Gson()
        val request = MFUpdateFanRequest(WacUserManager.getInstance().email, clientId, name, null, null)
        LogUtil.d("BaseDataSource","editFanName: request name="+ gson.toJson(request))
        return Observable.create<MFUpdateFanResponse> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaUpdateFan::class.java)
                .windermierUpdateDevice(request)

            // A null reply is logged and emitted as an error; EditFanNameSaver runs on the main
            // thread with the id and name before success.
            response?.run {
                LogUtil.d("BaseDataSource","editFanName: response json="+gson.toJson(response))
                emitter.onNext(response)
            } ?: let {
                LogUtil.d("BaseDataSource","editFanName: result is null")
                emitter.onError(Throwable("editFanName result is null"))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(EditFanNameSaver(clientId, name))
            .subscribe(success, fail)
    }

    /**
     * Posts {"reboot":true} to the fan; success may receive a null reply, since the listener
     * passes it through unchecked.
     */
    override fun rebootFan(ip: String, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("reboot", true)
        LogUtil.d("BaseDataSource","rebootFan: request json="+obj)
        setDataToDevice(obj, ip, {
            success?.accept(it)
        }, {
            LogUtil.d("BaseDataSource","rebootFan: response fail="+it)
            fail?.accept(it)
        })
    }

    override fun checkFanHealth(ip: String, success: Consumer<ConfigReadResponse>?, fail: Consumer<Throwable>?) {
        // A null config reply goes to fail; the return@readFanConfigData label leaves only this
        // listener.
        readFanConfigData(ip, {
            it ?: let {
                fail?.accept(Throwable("checkFanHealth response error"))
                return@readFanConfigData
            }
            // The org.json object is mapped to ConfigReadResponse by a Gson serialise-and-parse
            // round trip.
            val result = Gson().fromJson(Gson().toJson(it), ConfigReadResponse::class.java)
            success?.accept(result)
        }) {
            // Any Volley error becomes a fixed message, so its cause is not passed on.
            fail?.accept(Throwable("checkFanHealth net error"))
        }
    }

    /**
     * Unlike setDataToDevice, this posts with no body to the config-read path; a null
     * VolleyManager again means nothing is sent.
     */
    private fun readFanConfigData(ip: String, successListener: Response.Listener<JSONObject>,  errorListener: Response.ErrorListener) {
        val objectRequest = JsonObjectRequest(Request.Method.POST, "http://$ip/config-read", null, successListener, errorListener)
        val instance = VolleyManager.getInstance()
        instance?.sendRequest(objectRequest)
    }

    /**
     * Sends factoryReset to the fan and decommission to the cloud shadow when a local IP is known,
     * otherwise only the cloud part.
     */
    override fun factoryReset(clientId: String, success: Consumer<Boolean>?, fail: Consumer<Throwable>?): Disposable {
        val obj = JSONObject()
        val objCloud = JSONObject()
        obj.put("factoryReset", true)
        objCloud.put("decommission", true)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject?.isLocalControl == true) {
            ip = deviceObject.ip
        }
        if (!ip.isNullOrEmpty()) {
            LogUtil.d("BaseDataSource","factoryReset: request local ip=$ip, json=$obj")
            val factoryResetLocalObservable: Observable<Any> = factoryResetLocalObservable(ip, obj)
            val factoryResetCloudObservable: Observable<Any> = factoryResetCloudObservable(clientId, objCloud)
            // merge runs both at once and maps each reply to true, so success can run once per
            // source; the first error from either ends the stream and goes to fail. This path has
            // no timeout.
            return Observable.merge(factoryResetLocalObservable, factoryResetCloudObservable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource","factoryReset:  response merge success=$it")
                    true
                }.subscribe(success, fail)
        } else {
            // Cloud only, with a 10-second timeout that sends a TimeoutException to fail.
            return factoryResetCloudObservable(clientId, objCloud)
                .subscribeOn(Schedulers.io())
                .timeout(10 * 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    LogUtil.d("BaseDataSource","factoryReset:  response cloud only=$it")
                    true
                }
                .subscribe(success, fail)
        }
    }

    /**
     * 恢复出厂设置后，通过搜索设备确认恢复完成
     */
    override fun startFactoryResetSearchDevices(brand: Int, clientId: String, success: Consumer<JsonObject>, fail: Consumer<Throwable>): Disposable {
        // Lists all of the user's devices repeatedly until FactoryResetSearchChecker accepts the
        // result for this client id.
        val obj = JsonObject()
        obj.addProperty("email", WacUserManager.getInstance().email)
        LogUtil.d("BaseDataSource","startFactoryResetSearchDevices: request json="+ Gson().toJson(obj))
        // The checker runs in doOnNext before retryWhen, so an exception it throws, like a failed
        // call, is handed to RetryWithDelay(42, 3000), which decides whether to resubscribe; each
        // resubscription repeats the whole Lambda call.
        return Observable.create<JsonObject> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(LambdaFunctions.GetUserAllDevices::class.java)
                .getUserAllDevicesDev(obj)
            // A null response passed to onNext becomes a NullPointerException error in RxJava's
            // create, so it is treated like any other failure; onComplete follows the single item.
            emitter.onNext(response)
                emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(FactoryResetSearchChecker(clientId))
            .retryWhen(RetryWithDelay(42, 3000) as Function<Observable<Throwable>, ObservableSource<*>>)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Polls the fan's dynamic shadow after a reset; FactoryResetShadowMapper turns each reply into
     * the Boolean for success. timeout(4000 ms) sits before retry(6), so each of up to seven
     * attempts gets its own 4-second limit, and a mapper exception also triggers a retry.
     */
    override fun getShadowLocalAfterFactoryReset(ip: String, clientId: String, success: Consumer<Boolean>?, fail: Consumer<Throwable>?): Disposable {
        LogUtil.d("BaseDataSource","getShadowLocalAfterFactoryReset: request ip=$ip,clientId = $clientId")
        return createLocalShadowDynamicObservable(ip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(FactoryResetShadowMapper)
            .timeout(4000, TimeUnit.MILLISECONDS)
            .retry(6)
            .subscribe(success, fail)
    }

    /**
     * Builds the same desired-state envelope as updateShadowCloud, adding federatedIdentity and
     * owner to the caller's object, and sends it when subscribed; it has no scheduler of its own,
     * so the caller's subscribeOn decides the thread.
     */
    private fun factoryResetCloudObservable(clientId: String, resetParams: JSONObject): Observable<Any> {
        val obj = JSONObject()
        val objCloud = JSONObject()
        try {
            if (!resetParams.has("federatedIdentity")) {
                resetParams.put("federatedIdentity", WacUserManager.getInstance().getFedId())
            }
            if (!resetParams.has("owner")) {
                resetParams.put("owner", WacUserManager.getInstance().getEmail())
            }
            obj.put("desired", resetParams)
            objCloud.put("state", obj)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val json = objCloud.toString()
        LogUtil.d("BaseDataSource","factoryReset: request cloud json=$json")
        return Observable.create<Any> { emitter ->
            try {
                    val request = UpdateThingShadowRequest()
                    request.setThingName(clientId);
                    request.setPayload(ByteBuffer.wrap(json.toByteArray()));
                    val cloudResponse = WacUserManager.getInstance().getIotDataClient().updateThingShadow(request);
                val byteArray = ByteArray(cloudResponse.payload.remaining())
                    cloudResponse.payload.get(byteArray)
                val response = String(byteArray)
                    LogUtil.d("BaseDataSource","factoryReset: response cloud json=$response")
                    emitter.onNext(response)
                } catch (e: Exception) {
                    // Any exception from the shadow update is rethrown as a Throwable with its
                    // text; create passes it to onError.
                    throw Throwable("iotDataClient.updateThingShadow exception=$e")
                }
            }
    }

    /**
     * Emits the fan's reply to the reset as text; a null reply or a Volley error becomes an error.
     */
    private fun factoryResetLocalObservable(ip: String, resetParams: JSONObject): Observable<Any> {
        return Observable.create<Any> { emitter ->
            setDataToDevice(resetParams, ip,  {
                LogUtil.d("BaseDataSource","factoryReset: response Local json=$it")
                it ?: let {
                    emitter.onError(Throwable("factoryResetLocalObservable response is null"))
                    return@setDataToDevice
                }
                emitter.onNext(it.toString())
            }) { error -> emitter.onError(Throwable("factoryResetLocalObservable error$error")) }
        }
    }

    /**
     * Reads the latest firmware description from the cloud, then downloads the files through
     * checkMFFwsDownload; success receives each Int that the download chain emits.
     */
    override fun checkAllMFFwAndDownload(success: Consumer<in Int>, error: Consumer<in Throwable>): Disposable {
        val params = JsonObject()
        // email is omitted when empty; method is always get.
        if (!TextUtils.isEmpty(WacUserManager.getInstance().email)) {
            params.addProperty("email", WacUserManager.getInstance().email)
        }
        params.addProperty("method", "get")
        LogUtil.d("BaseDataSource","getLatestCloudFwVersion: request json="+params)
        return getLatestMFfwObservable(params)
            .flatMap {
                LogUtil.d("BaseDataSource","getLatestCloudFwVersion: response json="+ Gson().toJson(it))
                checkMFFwsDownload(it)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * retry(2) means up to three Lambda calls when the result is null or the call throws.
     */
    private fun getLatestMFfwObservable(params: JsonObject): Observable<MFGetLatestFWResponse> {
        return Observable.create<MFGetLatestFWResponse> { emitter ->
            //获取云端最新固件版本
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetFirmware::class.java)
                .dev_windermierGetLatestFirmware2(params)

            response?.run {
                emitter.onNext(this)
            } ?: emitter.onError(Throwable(mErrorInfo))

        }.subscribeOn(Schedulers.io())
            .retry(2)
    }

    /**
     * Gets the same firmware description from a JSON file over HTTP instead of Lambda; the dev
     * file is used when the stored phone endpoint type is Alpha or Beta, the prod file otherwise,
     * including when nothing is stored.
     */
    override fun getFanUtilitiesFwsAndDownload(success: Consumer<in Int>, fail: Consumer<in Throwable>): Disposable {
        val endpoint = PrefLocalUtils.readString("key_endpoint_type_phone")
        var url = "https://fan-firmware.example/firmwareDetails/prod/firmwares.json"
        if(endpoint == "Alpha" || endpoint == "Beta"){
            url = "https://fan-firmware.example/firmwareDetails/dev/firmwares.json"
        }
        LogUtil.d("BaseDataSource","getFanUtilitiesFws request url = $url")
        return ApiFactory.getStrutController().getHttpInfoWithUrl(url).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .flatMap{
                LogUtil.d("BaseDataSource","getFanUtilitiesFws: response json="+ it)
                // The response is turned into text and parsed into MFGetLatestFWResponse, so the
                // file must use the same fields as the Lambda reply.
                val response=  Gson().fromJson(it.toString(), MFGetLatestFWResponse::class.java)
                checkMFFwsDownload(response)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(FanUtilitiesFwsDownloadErrorLogger)
            .subscribe(success, fail)
    }

    @Synchronized
    fun checkMFFwsDownload(response: MFGetLatestFWResponse): Observable<Int> {
        Log.d("BaseDataSource","start checkAllFwAndDownload")
        var mfVersion=response.version
        var fanVersion=response.gen3fan?.version

        // The cloud versions are stored before any download, so the preferences hold the newest
        // cloud versions even if a download later fails.
        MFPrefUtils.writeString("key_g2_fw_cloud_ver", mfVersion)
        MFPrefUtils.writeString("key_g3_fw_cloud_ver", fanVersion)

        // Saved names, versions and file paths come from earlier runs; an unset path gives a File
        // with an empty path.
        val mfSavedVersion = MFPrefUtils.readString("key_g2_fw_name")
        val fanSavedVersion = MFPrefUtils.readString("key_g3_fw_name")
        val remoteSavedVersion = MFPrefUtils.readString("key_remote_fw_ver")

        LogUtil.d("BaseDataSource","G2 saved version=$mfSavedVersion, new version=$mfVersion")
        LogUtil.d("BaseDataSource","G3 saved version=$fanSavedVersion, new version=$fanVersion")

        val mfSavedFile = MFPrefUtils.readString("key_g2_fw_file_path", "").run {
            File(this)
        }

        val fanSavedFile = MFPrefUtils.readString("key_g3_fw_file_path", "").run {
            File(this)
        }

        val remoteSavedFile = MFPrefUtils.readString("key_remote_file_path", "").run {
            File(this)
        }

        // getTargetLink derives the download address for each file from the link in the response.
        val mfLink = MFFileUtils.getTargetLink(response.link)
        val fanLink = MFFileUtils.getTargetLink(response.gen3fan.link)

        var remoteLink: String = ""
        var remoteVersion: String? = ""
        var remoteObservable: Observable<ResponseBody>? = null

        //下载固件
        val mfObservable = ApiFactory.getControllerLongTimeOut().downloadFw(mfLink)
        val fanObservable = ApiFactory.getControllerLongTimeOut().downloadFw(fanLink)

        //若有遥控器
        response.gen3fan?.remotes?.run {
            // Each remote with a url replaces remoteLink and remoteObservable, so only the last
            // such remote is downloaded; remoteVersion and its stored cloud version likewise end
            // as the last non-null firmwareVersion.
            for (i in 0 until this.size) {
                this[i].url?.run {
                    remoteLink = MFFileUtils.getTargetLink(this)
                    remoteObservable = ApiFactory.getControllerLongTimeOut().downloadFw(remoteLink)
                }

                this[i].firmwareVersion?.run {
                    remoteVersion = this
                    MFPrefUtils.writeString("key_remote_fw_cloud_ver", this)
                }

            }
        }

        // concatArray subscribes to the downloads one at a time in the order main firmware, gen3
        // fan, remote; an error stops the later ones.
        val allObservable: Observable<ResponseBody> =
            remoteObservable?.let {
                Observable.concatArray(mfObservable, fanObservable, it)

            }?:let {
                Observable.concatArray(mfObservable, fanObservable)
            }

        // The counter is shared between MFFwsDownloadWriter, which also gets every saved version,
        // new version, saved file and link, and MFFwsDownloadCountMapper, which turns it into the
        // Int emitted for each downloaded body.
        val progress = Ref.IntRef()
        return allObservable.subscribeOn(Schedulers.io())
            .doOnNext(MFFwsDownloadWriter(progress,mfSavedVersion, mfVersion, mfSavedFile, mfLink,
                fanSavedVersion, fanVersion, fanSavedFile, fanLink,
                remoteSavedVersion, remoteVersion, remoteSavedFile, remoteLink
            ))
            .map(MFFwsDownloadCountMapper(progress))
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 上传固件至设备
     */
    override fun uploadMFFWFile(targetUrl: String, fwFile: File, success: Consumer<in Int> ,error: Consumer<in Throwable>): Disposable {
        // Streams the firmware file to the fan over HTTP as a raw body and emits the HTTP response
        // code; the code is not checked here, so the caller decides what counts as success.
        LogUtil.d("BaseDataSource","uploadMFFWFile: request: url = $targetUrl, file length=${fwFile.length()}")
        return Observable.create<Int> { emitter ->
            val end = "\r\n"
            val twoHyphens = "--"
            val boundary = "*****"
            var ds: DataOutputStream? = null
            var connection: HttpURLConnection? = null
            var inputStream: FileInputStream? = null
            try {
                // Stops before opening a connection if the subscriber has already disposed.
                if (emitter.isDisposed) {
                    return@create
                }
                val url = URL(targetUrl)
                connection = url.openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.requestMethod = "POST"
                connection.setRequestProperty("Connection", "Keep-Alive")
                connection.setRequestProperty("Content-Type", "application/ota-stream")
                connection.connect()
                inputStream = FileInputStream(fwFile)
                ds = DataOutputStream(connection.outputStream)
                val totalLength = inputStream.available()
                // The chunk size is the smaller of the file size and 50 KB. Example: a
                // 120,000-byte file uses a 51,200-byte buffer and is sent as 51,200, 51,200 and
                // 17,600 bytes, with sum ending at 120,000.
                val bufferSize = Math.min(totalLength, 50 * 1024)
                var buffer = ByteArray(bufferSize)
                var length = inputStream.read(buffer)
                var sum = 0
                while (length != -1) {
                    ds.write(buffer, 0, length)
                    sum += length
                    length = inputStream.read(buffer)
                    LogUtil.d("BaseDataSource","uploadMFFWFile, totalLength=$totalLength,sum=$sum")
                }
                // After the file bytes, a CRLF and a closing boundary line are written.
                ds.writeBytes(end)
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end)
                // Reading responseCode completes the request and waits for the fan's reply.
                val responseCode = connection.responseCode
                ds.flush()
                LogUtil.d("BaseDataSource","uploadMFFWFile: response code = $responseCode")
                emitter.onNext(responseCode)
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.d("BaseDataSource","uploadMFFWFile: response code = $e")
                // Errors are passed on unchanged; retry(1) then repeats the whole upload once from
                // the start of the file.
                emitter.onError(e)
            } finally {
                // The finally block closes the file, the output stream and the connection whether
                // the upload succeeded or failed.
                inputStream?.close()
                ds?.close()
                connection?.disconnect()
            }
        }.subscribeOn(Schedulers.io())
            .retry(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    //查询设备当前的固件版本
    fun getCurrentFwCloudVersion( clientId: String?,
                                  success: Consumer<MFGetLatestFWResponse>?,
                                  fail: Consumer<Throwable>?): Disposable {
        // Queries the firmware Lambda with method get and this client id; a null id is added to
        // the JSON as a JSON null.
        val params = JsonObject()
        params.addProperty("method", "get")
        params.addProperty("clientId", clientId)
        LogUtil.d("BaseDataSource","getCurrentFwCloudVersion: request json="+params)
        return Observable.create<MFGetLatestFWResponse> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetFirmware::class.java)
                .dev_windermierGetLatestFirmware2(params)

            LogUtil.d("BaseDataSource","getCurrentFwCloudVersion subscribe: dev_windermierGetLatestFirmware2")

            // A null reply becomes mErrorInfo; CurrentFwCloudVersionLogger then sees the reply on
            // the io thread, before the switch to main.
            response?.run {
                emitter.onNext(response)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }
            .doOnSubscribe { disposable: Disposable? ->
                if (!disposable!!.isDisposed) {
                    // Doing this in doOnSubscribe, upstream of retry(1), writes the start to the
                    // cloud log file on each subscription, including the retried one.
                    LogToCloudUtils.saveLogToFile("windermierGetLatestFirmware2 Starting getCurrentFwCloudVersion")
                }
            }
            .subscribeOn(Schedulers.io())
            .doOnNext(CurrentFwCloudVersionLogger)
            .retry(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Same Lambda as the version query but with method update; up to two calls are made, and
     * UpdateMFFwInCloudHandler runs on the main thread before success.
     */
    override fun updateMFFwInCloud(clientId: String, success: Consumer<MFGetLatestFWResponse>?, fail: Consumer<Throwable>?): Disposable {
        val params = JsonObject()
        params.addProperty("method", "update")
        params.addProperty("clientId", clientId)
        LogUtil.d("BaseDataSource","updateFwInCloud: request json="+params)
        return Observable.create<MFGetLatestFWResponse> { emitter ->
            //更新版本
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetFirmware::class.java)
                .dev_windermierGetLatestFirmware2(params)
                LogUtil.d("BaseDataSource","updateFwInCloud subscribe: dev_windermierGetLatestFirmware2")

            response?.run {
                emitter.onNext(response)
            } ?: emitter.onError(Throwable(mErrorInfo))

        }.subscribeOn(Schedulers.io())
            .retry(1)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(UpdateMFFwInCloudHandler)
            .subscribe(success, fail)
    }

    /**
     * Brand 2 passes MFFAQRequest(2); every other brand calls the no-argument variant.
     */
    override fun getMFFAQList(brand: Int, success: Consumer<MFFAQsResponse>?, fail: Consumer<Throwable>?): Disposable {
        LogUtil.d("BaseDataSource","getMFFAQList: request")
        return Observable.create<MFFAQsResponse> { emitter ->
            val builder = createLambdaFactoryBuilder()
            val response = builder.build()
                .build(MFLambdaFunctions.LambdaGetFAQs::class.java)
                .run {
                    if(brand == 2){
                        windermierGetFAQ(MFFAQRequest(2))
                    } else {
                        windermierGetFAQ()
                    }
                }

            LogUtil.d("BaseDataSource","getMFFAQList: response = "+ Gson().toJson(response))
            response?.let {
                emitter.onNext(response)
            } ?: emitter.onError(Throwable(mErrorInfo))

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Asks the fan for its remote table with {"remoteTable":1} and builds one RemoteCtrlBean per
     * reported remote.
     */
    override fun getRemoteList(ip: String, success: Consumer<List<RemoteCtrlBean>>?, fail: Consumer<Throwable>?): Disposable {
        val json = JSONObject()
        json.put("remoteTable", 1)
        LogUtil.d("BaseDataSource","getRemoteList: request json="+json)
        return Observable.create<List<RemoteCtrlBean>> { emitter ->
            setDataToDevice(json, ip, {
                LogUtil.d("BaseDataSource","getRemoteList: response json="+it)
                it?.let {
                    val list = arrayListOf<RemoteCtrlBean>()
                    list.clear()
                    // numRemotes sets the count, and the mac and firmwareVersion arrays are read
                    // by the same index. Example: numRemotes 2 with mac [a, b] and no
                    // firmwareVersion gives two beans with macs a and b and no version; a reply
                    // without numRemotes gives an empty list.
                    if (it.has("numRemotes")) {
                        val numRemotes: Int = it.optInt("numRemotes")
                        for (i  in 0 until numRemotes) {
                            val bean = RemoteCtrlBean()
                            if (it.has("mac")) {
                                val jsonArray = it.optJSONArray("mac")
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    val macStr = jsonArray[i] as String
                                    Log.d("remote mac", "onCompletion: $i.mac=$macStr")

                                    bean.mac = macStr
                                }
                            }

                            if (it.has("firmwareVersion")) {
                                val jsonArray = it.optJSONArray("firmwareVersion")
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    bean.firmwareVersion = jsonArray[i] as String
                                }
                            }
                            list.add(bean)
                        }
                    }
                    emitter.onNext(list)
                }?:emitter.onError(Throwable("getRemoteList: response is null"))
            }) {
                // A Volley error becomes mErrorInfo, dropping its details.
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Turns the fan's RF pairing mode on or off with rfPairModeActive and emits the fan's reply; a
     * null reply is an error.
     */
    override fun sendRFPairingCommand(ip: String, isCommandOn: Boolean, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?): Disposable {
        val json = JSONObject()
        try {
            json.put("rfPairModeActive", isCommandOn)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource","sendRFPairingCommand: request json="+json)
        return Observable.create<JSONObject> { emitter ->
            setDataToDevice(json, ip, {
                LogUtil.d("BaseDataSource","sendRFPairingCommand: response json="+it)
                it?.let {
                    emitter.onNext(it)
                }?:emitter.onError(Throwable("sendRFPairingCommand: response is null"))
            }) {
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    override fun queryDynamicShadowForRFPair(ip: String, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?): Disposable {
        LogUtil.d("BaseDataSource","queryDynamicShadowForRFPair: request")
        // Sends one dynamic query; RfPairShadowChecker inspects the reply on the main thread, and
        // an exception from it goes to fail.
        return createLocalShadowDynamicObservable(ip)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(RfPairShadowChecker)
            .subscribe(success, fail)
    }

    /**
     * Sends SddpNotifyID 1 to the fan and emits its reply; a null reply is an error.
     */
    override fun sendControl4NotifyCommand(ip: String, success: Consumer<JSONObject>? ,fail: Consumer<Throwable>?): Disposable {
        val json = JSONObject()
        try {
            json.put("SddpNotifyID", 1)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource","sendControl4NotifyCommand: request json="+json)
        return Observable.create<JSONObject> { emitter ->
            setDataToDevice(json, ip, {
                LogUtil.d("BaseDataSource","sendControl4NotifyCommand: response json="+it)
                it?.let {
                    emitter.onNext(it)
                }?:emitter.onError(Throwable("sendControl4NotifyCommand: response is null"))
            }) {
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Sends the time zone string as given; unlike the other local commands, a null reply counts as
     * success with an empty JSONObject.
     */
    override fun sendTimeZoneCommand(ip: String, timeZone: String, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?): Disposable {
        val json = JSONObject()
        try {
            json.put("timezone", timeZone)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtil.d("BaseDataSource","sendTimeZoneCommand: request json="+json)
        return Observable.create<JSONObject> { emitter ->
            setDataToDevice(json, ip, {
                LogUtil.d("BaseDataSource","sendTimeZoneCommand: response json="+it)
                it?.let {
                    emitter.onNext(it)
                }?:emitter.onNext(JSONObject())
            }) {
                emitter.onError(Throwable(mErrorInfo))
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * Same local-or-cloud routing as the other single-fan controls, for the adaptiveLearning flag,
     * with errors passed on unwrapped.
     */
    override fun changeAdaptiveLearning(clientId: String, adaptiveLearning: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("adaptiveLearning", adaptiveLearning)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        LogUtil.d("BaseDataSource","changeAdaptiveLearning: request json=$obj")
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                LogUtil.d("BaseDataSource","changeAdaptiveLearning: response json=$it")
                it?.run {
                    success?.accept(Gson().fromJson(this.toString(), FanDeviceObject::class.java))
                } ?: let {
                    success?.accept(FanDeviceObject())
                }
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                LogUtil.d("BaseDataSource","changeAdaptiveLearning: response json=$it")
                success?.accept(it)
            }, { fail?.accept(it) })
        }
    }

    /**
     * The request names the sharer by username and email and the recipient by email and name, with
     * the list of device ids.
     */
    override fun requestToShareDevicesToUser(recipientEmail: String, recipientName: String, devices: ArrayList<String>, success: Consumer<ShareDevicesResponse>?, fail: Consumer<Throwable>?): Disposable {
        val request = ShareDevicesRequest(WacUserManager.getInstance().username, WacUserManager.getInstance().email, recipientEmail, recipientName, devices)
        LogUtil.d("BaseDataSource","requestToShareDevicesToUser: request "+Gson().toJson(request))
        return getsharedeviceObservale(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * The proxy is built before the request is logged; a null result becomes mErrorInfo.
     */
    private fun getsharedeviceObservale(request: ShareDevicesRequest): Observable<ShareDevicesResponse> {
        return Observable.create<ShareDevicesResponse> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaShareDevices::class.java)
            LogUtil.d("BaseDataSource","getsharedeviceObservale: request = "+Gson().toJson(request))
            val result = response.windermierShareDevice(request)

            LogUtil.d("BaseDataSource","getsharedeviceObservale: response = "+Gson().toJson(result))
            result?.run {
                emitter.onNext(result)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * SharedDevicesResponseIgnorer runs on the main thread before success receives the response.
     */
    override fun requestToGetSharedDevices(success: Consumer<GetSharedDevicesResponse>?, fail: Consumer<Throwable>?): Disposable {
        val request = GetSharedDevicesRequest(WacUserManager.getInstance().email)
        LogUtil.d("BaseDataSource","requestToGetSharedDevices: request = "+Gson().toJson(request))
        return Observable.create<GetSharedDevicesResponse> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaGetSharedDevices::class.java)
            val result = response.windermierGetMySharedDevices(request)

            LogUtil.d("requestToGetSharedDevices: response = "+Gson().toJson(result))
            result?.run {
                emitter.onNext(this)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(SharedDevicesResponseIgnorer)
            .subscribe(success, fail)
    }

    /**
     * Revokes first and shares after when both lists have entries, so sharing starts only after
     * the revoke call succeeds. Only new shares skip the revoke. Any other case, including both
     * lists empty, calls revoke with the given list, even when that list is empty.
     */
    override fun requestToEditShareDevicesToUser(
        recipientEmail: String,
        recipientName: String,
        sharedevices: ArrayList<String>,
        removeDeices: ArrayList<HashMap<String, String>>,
        success: Consumer<Boolean>?,
        fail: Consumer<Throwable>?
    ): Disposable {
        LogUtil.d("BaseDataSource","requestToEditShareDevicesToUser : request start")
        val request = ShareDevicesRequest(WacUserManager.getInstance().username, WacUserManager.getInstance().email, recipientEmail, recipientName, sharedevices)
        when {
            removeDeices.size > 0 && sharedevices.size > 0 -> return getRevokeDevicesToUserObservable(removeDeices)
                .flatMap { _: MFRevokeDevicesResponse -> getsharedeviceObservale(request) }
                .observeOn(AndroidSchedulers.mainThread())
                .map(ShareDevicesResponseLogger)
                .subscribe(success, fail)
            removeDeices.size == 0 && sharedevices.size > 0 -> return getsharedeviceObservale(request)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ShareDevicesResponseLoggerCopy)
                .subscribe(success, fail)
            else -> return getRevokeDevicesToUserObservable(removeDeices)
                .observeOn(AndroidSchedulers.mainThread())
                .map(ShareRevokeResponseLogger)
                .subscribe(success, fail)
        }
    }

    /**
     * The list of maps is sent to the revoke Lambda as given; a null result becomes mErrorInfo.
     */
    fun getRevokeDevicesToUserObservable(devices: ArrayList<HashMap<String, String>>): Observable<MFRevokeDevicesResponse> {
        return Observable.create<MFRevokeDevicesResponse> { emitter ->
            LogUtil.d("BaseDataSource","getRevokeDevicesToUserObservable: request = "+Gson().toJson(devices))
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaRevokeDevices::class.java)
            val result = response.windermierRevokeSharedDevices(devices)

            LogUtil.d("BaseDataSource","getRevokeDevicesToUserObservable : respoons = "+Gson().toJson(result))
            result?.run {
                emitter.onNext(result)
            } ?: emitter.onError(Throwable(mErrorInfo))
        }.subscribeOn(Schedulers.io())
    }

    /**
     * RemoveShareUserLogger maps the revoke response to the Boolean for success.
     */
    override fun requestToRemoveShareUser(removeDeices: ArrayList<HashMap<String, String>>, success: Consumer<Boolean>?, fail: Consumer<Throwable>?): Disposable {
        LogUtil.d("BaseDataSource","requestToRemoveShareUser request removeDeices="+ Gson().toJson(removeDeices))
        return getRevokeDevicesToUserObservable(removeDeices)
            .observeOn(AndroidSchedulers.mainThread())
            .map(RemoveShareUserLogger)
            .subscribe(success, fail)
    }

    /**
     * Activates a shared device with the invite code, then reloads the device list for the brand
     * and passes it to ActivateDeviceDevicesSaver on the main thread before success.
     */
    override fun requestToActivateDeviceWithCode(brand: Int, code: String, success: Consumer<GetMFFanDevicesResponse>?, fail: Consumer<Throwable>?): Disposable {
        val request = MFActivateDeviceCodeRequest(code, WacUserManager.getInstance().email, WacUserManager.getInstance().fedId)
        LogUtil.d("requestToActivateDeviceWithCode: request json="+Gson().toJson(request))
        return Observable.create<Boolean> { emitter ->
            val response = createLambdaFactoryBuilder().build()
                .build(MFLambdaFunctions.LambdaActivateCode::class.java)
                .windermierActivateSharedDevice(request)

            // Any non-null response counts as activated; its content is not inspected.
            response?.let {
                emitter.onNext(true)
            } ?: emitter.onError(Throwable(mErrorInviteCode))
        }.subscribeOn(Schedulers.io())
            .flatMap{
                LogUtil.d("requestToActivateDeviceWithCode response success")
                val req = FanGetDevicesRequest(WacUserManager.getInstance().email)
                getDevicesListObservable(req, brand)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(ActivateDeviceDevicesSaver(brand))
            .retry(2)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, fail)
    }

    /**
     * uvcAutoOffTimeInMins is sent only when auto-off is enabled. Example: enable with 30 sends
     * both fields, disable sends only uvcAutoOffEnabled false.
     */
    override fun sendUVCAutoOffValue(clientId: String, autoOffEnable: Boolean, value: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("uvcAutoOffEnabled", autoOffEnable)
        if(autoOffEnable) {
            obj.put("uvcAutoOffTimeInMins",value)
        }
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        LogUtil.d("BaseDataSource","sendUVCAutoOffValue: request json=$obj")
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                LogUtil.d("BaseDataSource","sendUVCAutoOffValue:local response json=$it")
                it?.run {
                    success?.accept(Gson().fromJson(this.toString(), FanDeviceObject::class.java))
                } ?: let {
                    success?.accept(FanDeviceObject())
                }
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                LogUtil.d("BaseDataSource","sendUVCAutoOffValue:cloud response json=$it")
                success?.accept(it)
            }, { fail?.accept(it) })
        }
    }

    /**
     * Writes uvcUsageInMins 0 through the same local-or-cloud route as the other single-fan
     * controls.
     */
    override fun resetUVCHour(clientId: String, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("uvcUsageInMins", 0)
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        var ip: String? = null
        if (deviceObject != null && deviceObject.isLocalControl) {
            ip = deviceObject.ip
        }
        LogUtil.d("BaseDataSource","resetUVCHour: request json=$obj")
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, obj, {
                LogUtil.d("BaseDataSource","resetUVCHour:local response json=$it")
                it?.run {
                    success?.accept(Gson().fromJson(this.toString(), FanDeviceObject::class.java))
                } ?: let {
                    success?.accept(FanDeviceObject())
                }
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, obj, {
                LogUtil.d("BaseDataSource","resetUVCHour:cloud response json=$it")
                success?.accept(it)
            }, { fail?.accept(it) })
        }
    }

    /**
     * Sets fanOn, upLightStatus and downLightStatus to one value in a single update.
     */
    override fun setAllStatus(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("fanOn", status)
        obj.put("upLightStatus", status)
        obj.put("downLightStatus", status)
        sendControlToG4(clientId, obj, success, fail)
    }

    override fun setUpLightStatus(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("upLightStatus", status)
        sendControlToG4(clientId, obj, success, fail)
    }

    override fun setUpLightLevel(clientId: String, level: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("upLightLevel", level)
        sendControlToG4(clientId, obj, success, fail)
    }

    override fun setUpColorTemp(clientId: String, colorTemp: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("upLightColorTemp", colorTemp)
        sendControlToG4(clientId, obj, success,fail)
    }

    override fun setDownLightStatus(clientId: String, status: Boolean, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("downLightStatus", status)
        sendControlToG4(clientId, obj, success, fail)
    }

    override fun setDownLightLevel(clientId: String, level: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("downLightLevel", level)
        sendControlToG4(clientId, obj, success,fail)
    }

    override fun setDownColorTemp(clientId: String, colorTemp: Int, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?) {
        val obj = JSONObject()
        obj.put("downLightColorTemp", colorTemp)
        sendControlToG4(clientId, obj, success,fail)
    }

    /**
     * Routes like the single-fan controls above: local when the record allows local control and
     * has a non-empty IP, otherwise the cloud shadow; errors are passed on unwrapped.
     */
    private fun sendControlToG4(clientId: String, params: JSONObject, success: Consumer<FanDeviceObject>?, fail: Consumer<Throwable>?){
        val deviceObject = MFDbUtils.getFanDeviceObject(clientId)
        val ip = if (deviceObject?.isLocalControl == true) deviceObject.ip else null
        if (!ip.isNullOrEmpty()) {
            updateShadowLocal(ip, params, {
                success?.accept(Gson().fromJson(it.toString(), FanDeviceObject::class.java))
            }, {
                fail?.accept(it)
            })
        } else {
            updateShadowCloud(clientId, params, {
                success?.accept(it)
            }, {
                fail?.accept(it)
            })
        }
    }

    /**
     * Runs the same paired static and dynamic queries as getShadowLocal, but
     * CheckFanShadowLocalMerger's result reaches success as JSON after CheckFanShadowLocalLogger,
     * with no FanDeviceObject mapping and no error handler.
     */
    override fun checkFanShadowLocal(ip: String, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?): Disposable {
        val gson = Gson()
        val staticLocalObservable = createLocalShadowStaticObservable(ip)
        val dynamicLocalObservable = createLocalShadowDynamicObservable(ip)
        val zipper = CheckFanShadowLocalMerger(ip, gson)
        return Observable.zip(staticLocalObservable, dynamicLocalObservable, zipper)
            .apply { LogUtil.d("BaseDataSource","getShadowLocal: request ip=$ip") }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(CheckFanShadowLocalLogger)
            .subscribe(success, fail)
    }

    /**
     * Like updateShadowLocal, but the reply is not saved to the database.
     */
    override fun updateUtilityShadowLocal(ip: String, obj: JSONObject, success: Consumer<JSONObject>?, fail: Consumer<Throwable>?) {
        LogUtil.d("BaseDataSource","updateUtilityShadowLocal: request ip=$ip, json=$obj")
        setDataToDevice(obj, ip, {
            if (it != null) {
                LogUtil.d("BaseDataSource","updateUtilityShadowLocal: response json=$it")
                success?.accept(it)
            } else {
                fail?.accept(VolleyError("updateUtilityShadowLocal Result is null"))
            }
        }) { fail?.accept(it) }
    }

    /**
     * Sends an update command to the unified favorites Lambda with the user's message id, email,
     * location and the favorite's name, type and members; favId and favSubMember are omitted when
     * null or empty.
     */
    override fun updateFavorite(favId: String?, locationId: String, favName: String, favType: String,
                                favMember: String, favSubMember: String?, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable {
        val json = JsonObject()
        json.addProperty("msgId", PrefUtils.readUserMsgId())
        json.addProperty("clientId", "cloud")
        json.addProperty("command", "update")
        json.addProperty("email", WacUserManager.getInstance().email)
        json.addProperty("locationId", locationId)
        json.addProperty("favName",favName)

        if (!favId.isNullOrEmpty()){
            json.addProperty("favId",favId)
        }

        json.addProperty("favType",favType)
        json.addProperty("favMember",favMember)

        if (!favSubMember.isNullOrEmpty()){
            json.addProperty("favSubMember",favSubMember)
        }

        // The endpoint type is read once for this user; the dev function is used only for test
        // users whose endpoint is Beta or Alpha, and prodLive otherwise.
        val endpoint = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
        val log = "updateFavorite: endpointType = $endpoint, request json=$json"

        LogUtil.d("BaseDataSource",log)
        LogToCloudUtils.saveLogToFile(log)
        // timeout(15 s) applies per attempt, UpdateFavoriteErrorHandler runs on every failure
        // before RetryWithDelay(1, 7000) decides on resubscribing, and UpdateFavoriteHandler,
        // placed after retryWhen, runs for the delivered reply with the endpoint and the
        // favorite's fields.
        return Observable.create<JsonObject> { emitter ->
            try {
                val function = createLambdaFactoryBuilder().build()
                    .build(LambdaFunctions.LambdaUnifiedFavorite::class.java)
                    .run {
                        if(WacUserManager.getInstance().isTestUser && (endpoint == "Beta" || endpoint == "Alpha")){
                            unifiedFavoritesManagement_dev(json)
                        } else {
                            unifiedFavoritesManagement_prodLive(json)
                        }
                    }

                // A null reply is an error; a non-null one is emitted and the stream completes.
                function?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                }?: let {
                    emitter.onError(Throwable("updateFavorite, endpointType = $endpoint, response error json is null"))
                }
            } catch (e: Exception) {
                // Exceptions are re-emitted as a new Throwable holding only the message, so their
                // type is not kept.
                emitter.onError(Throwable(e.message))
            }

        }.subscribeOn(Schedulers.io())
            .timeout(15 * 1000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(UpdateFavoriteErrorHandler(endpoint))
            .retryWhen(RetryWithDelay(1, 7000) as Function<Observable<Throwable>, ObservableSource<*>>)
            .doOnNext(UpdateFavoriteHandler(endpoint, locationId, favType, favName, favMember, favSubMember))
            .subscribe(success, fail)
    }

    /**
     * Same request as updateFavorite with command delete and only the favId, but without timeout
     * or retry; DeleteFavoriteCloudErrorHandler and DeleteFavoriteHandler run on the main thread.
     */
    override fun deleteFavorite(favId: String, locationId: String, success: Consumer<in JsonObject>, fail: Consumer<in Throwable>): Disposable {
        val json = JsonObject()
        json.addProperty("msgId", PrefUtils.readUserMsgId())
        json.addProperty("clientId", "cloud")
        json.addProperty("command", "delete")
        json.addProperty("email", WacUserManager.getInstance().email)
        json.addProperty("locationId", locationId)
        json.addProperty("favId",favId)

        val endpoint = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
        val log = "deleteFavorite: endpointType=$endpoint, request json=$json"

        LogUtil.d("BaseDataSource",log)
        LogToCloudUtils.saveLogToFile(log)
        return Observable.create<JsonObject> { emitter ->
            try {
                val function = createLambdaFactoryBuilder().build()
                    .build(LambdaFunctions.LambdaUnifiedFavorite::class.java)
                    .run {
                        if(WacUserManager.getInstance().isTestUser && (endpoint == "Beta" || endpoint == "Alpha")){
                            unifiedFavoritesManagement_dev(json)
                        } else {
                            unifiedFavoritesManagement_prodLive(json)
                        }
                    }

                function?.let {
                    emitter.onNext(it)
                    emitter.onComplete()
                }?: let {
                    emitter.onError(Throwable("deleteFavorite, endpointType=$endpoint, response error json is null"))
                }
            } catch (e: Exception) {
                emitter.onError(Throwable(e.message))
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError(DeleteFavoriteCloudErrorHandler(endpoint))
            .doOnNext(DeleteFavoriteHandler(endpoint, locationId, favId))
            .subscribe(success, fail)
    }
}
