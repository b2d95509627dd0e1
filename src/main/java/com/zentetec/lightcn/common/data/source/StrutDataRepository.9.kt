package com.zentetec.lightcn.common.data.source

import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.data.bean.BaseResponse
import com.zentetec.lightcn.common.data.bean.DeleteUserRequest
import com.zentetec.lightcn.common.data.bean.DeleteUserResponse
import com.zentetec.lightcn.common.data.bean.FixtureControlResponse
import com.zentetec.lightcn.common.data.bean.GroupControlResponse
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.DbUtils
import com.zentetec.lightcn.common.utils.DeviceObjectUtils
import com.zentetec.lightcn.common.utils.FileUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody.Companion.toRequestBody

class StrutDataRepository : StrutDataSource {

    /*****************************************************************************************************
     *  Check strut local status.
     *  - staMac.
     *
     * @param ip The strut device ip address
     * @param success The callback when success
     * @param fail The callback when error
     * @param forceLocal Whether local control was asked for by the user
     */
    override fun checkStrutLocalStatus(
        ip: String,
        success: Consumer<in JsonObject?>,
        fail: Consumer<in Throwable?>,
        forceLocal: Boolean
    ) : Disposable
    {
        val requestJson = JsonObject()
        requestJson.addProperty("staMac", "")
        LogUtil.d("checkStrutLocalStatus: ip=${ip}, request json=$requestJson")
        val url = "http://${ip}/device"

        // doOnNext sits after observeOn, so the checks and the database save run on the main
        // thread.
        return ApiFactory.getStrutController().configDeviceWithUrl(
            url,
            requestJson.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(Consumer<JsonObject> { json ->
                LogUtil.d("checkStrutLocalStatus: response json=$json")
                // Here need to set local control only when user really wants.
                if (forceLocal && ip.isNotEmpty()) {
                    // force add local ip via manual operator
                    json.addProperty("ip", ip)
                } else if (!BrainManager.getDeviceObject()?.ip.isNullOrEmpty()) {
                    // add the known device ip instead
                    BrainManager.getDeviceObject()?.let {
                        json.addProperty("ip", it.ip)
                    }
                }
                if(json.has("staMac")){
                    // asString throws if staMac is JSON null or not a primitive. That exception
                    // also ends in fail, but without changing local control.
                    val staMac = json["staMac"].asString
                    // If there is no current device object, the right side is null and never
                    // equals the string, so the response counts as a mismatch.
                    if(staMac == BrainManager.getDeviceObject()?.staMac){
                        if (forceLocal) {
                            // set local mode true via manual operator
                            BrainManager.setLocalControl(true)
                        }
                        // At this address the response is stored through DeviceObjectUtils instead
                        // of DbUtils. A staMac mismatch there keeps local control on rather than
                        // failing.
                        if(ip != "10.10.10.1"){
                            // save all information.
                            DbUtils.saveDeviceInfo(json)
                        }
                        else{
                            // save information from the AP mode response.
                            DeviceObjectUtils.saveDeviceInfoByJson(json)
                        }
                    }
                    else {
                        // device mac does not match the current device.
                        if(ip != "10.10.10.1"){
                            // set local mode false.
                            BrainManager.setLocalControl(false)
                            // Throwing inside doOnNext routes the chain to the fail consumer, so
                            // success is never called for a response from another device. Local
                            // control has already been switched off by then.
                            throw Throwable("checkStrutLocalStatus data was not belong to the current mac.")
                        }
                        else{
                            // keep local control in AP mode.
                            BrainManager.setLocalControl(true)
                        }


                    }
                }
                else{
                    // A response without staMac always disables local control, even when
                    // forceLocal was set.
                    BrainManager.setLocalControl(false)
                    throw Throwable("checkStrutLocalStatus data do not have mac.")
                }
            })
            .subscribe(
                success,
                fail
            )
    }

    /*****************************************************************************************************
     * 控制Fixture的cold和warm温度
     * @param action BT or Wifi
     * @param address Fixture address
     * @param coldColorTemp the mix color temperature
     * @param level the level
     * @param success       The callback when success
     * @param error         The callback when error
     * @return Disposable   The disposable process return when call this method
     */
    override fun controlFixtureColdColorTemp(
        action: Int,
        address: Int,
        coldColorTemp: Int,
        level: Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable
    {
        val stateObj = JsonObject()
        // The coldColorTemp argument is sent under the "mixColorTemp" key.
        stateObj.addProperty("mixColorTemp", coldColorTemp)
        stateObj.addProperty("level", level)
        // status is always sent as true together with the temperature and level.
        stateObj.addProperty("status", true)
        return controlFixture(action, address, stateObj, success, error)
    }

    //region Signout API
    /*****************************************************************************************************
     *  Request to delete user.
     */
    override fun requestToDeleteUser(
        email: String,
        success: Consumer<in DeleteUserResponse?>,
        fail: Consumer<in Throwable?>
    ): Disposable {
        return Observable.create { emitter: ObservableEmitter<DeleteUserResponse?> ->
            try {
                // create lambda builder.
                val builder = createLambdaFactoryBuilder()

                // build builder
                val factory = builder.build()

                // create lambda
                val api = factory.build(LambdaFunctions.LambdaDeleteUser::class.java)
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                var debugMessage = "requestToDeleteUser, endpointType=$endpointType, request email=${email}"
                Log.d("BaseDataSource", debugMessage)
                LogToCloudUtils.saveLogToFile(debugMessage)
                val user = DeleteUserRequest(email)
                var ret: DeleteUserResponse? = null
                // The dev function is used only for a test user whose stored endpoint type is
                // "Beta" or "Alpha". Every other combination goes to the live function.
                ret = if(WacUserManager.getInstance().isTestUser
                    && (endpointType == "Beta" || endpointType == "Alpha")) {
                    api.dev_windermierDeleteUser(user)
                } else {
                    api.windermierDeleteUser_prodLive(user)
                }
                // This is the message for the null case; the else branch replaces it with the
                // serialized response.
                debugMessage = "requestToDeleteUser, endpointType=$endpointType, response=null"
                // A null result from the lambda is still reported as success, as
                // DeleteUserResponse(true).
                if(ret == null) {
                    // even the response is null, we still thinks it is a success, return true here.
                    ret = DeleteUserResponse(true)
                    emitter.onNext(ret)
                    emitter.onComplete()
                }
                else{
                    debugMessage = "requestToDeleteUser, endpointType=$endpointType, response=${Gson().toJson(ret)}"
                    emitter.onNext(ret)
                    emitter.onComplete()
                }
                Log.d("BaseDataSource", debugMessage)
                LogToCloudUtils.saveLogToFile(debugMessage)
            } catch (exception: Exception) {
                // report any exception as an error
                emitter.onError(Throwable(exception.message))
            }
        }
            .subscribeOn(Schedulers.io())
            .timeout(30000, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { error: Throwable ->
                val e = "requestToDeleteUser, response error json=${error.message}"
                LogToCloudUtils.saveLogToFile(e)
                Log.d("BaseDataSource", e)
                // doOnError sits above retryWhen, so this log and the checkUserInfo call run for
                // every failed attempt. That includes the 30 s timeout and the attempt that is
                // then retried.
                WacUserManager.getInstance().checkUserInfo(
                    {
                        Log.d("BaseDataSource", "requestToDeleteUser: checkUserInfo success")
                    }, {}
                )
            }
            .retryWhen(RetryWithDelay(1, 7000))
            .subscribe(
                success,
                fail
            )
    }
    //endregion

    /*****************************************************************************************************
     * 控制Fixture的24色RGB
     * @param action BT or Wifi
     * @param address Fixture address
     * @param red          The red color to control fixture
     * @param green          The green color to control fixture
     * @param blue          The blue color to control fixture
     * @param success       The callback when success
     * @param error         The callback when error
     * @return Disposable   The disposable process return when call this method
     */
    override fun controlFixtureRGB(
        action: Int, address: Int, red: Int, green: Int, blue:Int,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val stateObj = JsonObject()
        stateObj.addProperty("red", red)
        stateObj.addProperty("green", green)
        stateObj.addProperty("blue", blue)
        // status is always sent as true together with the colour values.
        stateObj.addProperty("status", true)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlRGBStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in FixtureControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable{
        val stateObj = JsonObject()
        // Only the status key is sent here; colour and level are not part of this request.
        stateObj.addProperty("status", status)
        return controlFixture(action, address, stateObj, success, error)
    }

    override fun controlRGBGroupStatus(
        action: Int,
        address: Int,
        status: Boolean,
        success: Consumer<in GroupControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable{
        val stateObj = JsonObject()
        // Only the status key is sent for the group; colour values are not included.
        stateObj.addProperty("status", status)
        return controlGroup(action, address, stateObj, success, error)
    }

    /*****************************************************************************************************
     * 控制Group的RGB
     * @param action BT or Wifi
     * @param address Group address
     * @param red          The red color to control group
     * @param green          The green color to control group
     * @param blue          The blue color to control group
     * @param success       The callback when success
     * @param error         The callback when error
     * @return Disposable   The disposable process return when call this method
     */
    override fun controlGroupRGB(
        action: Int, address: Int, red: Int, green: Int, blue:Int,
        success: Consumer<in GroupControlResponse?>,
        error: Consumer<in Throwable?>
    ): Disposable {
        val stateObj = JsonObject()
        stateObj.addProperty("red", red)
        stateObj.addProperty("green", green)
        stateObj.addProperty("blue", blue)
        // status is always sent as true together with the group colour values.
        stateObj.addProperty("status", true)
        return controlGroup(action, address, stateObj, success, error)
    }

    /*****************************************************************************************************
     *  Send location to the Brain.
     *
     * @param longitude The longitude
     * @param latitude The latitude
     * @param timeZone The time zone id
     * @param success The callback when success
     * @param error The callback when error
     */
    override fun sendLocationToBrain(longitude: Double, latitude: Double, timeZone: String?, success: Consumer<in BaseResponse?>, error: Consumer<in Throwable?>): Disposable {
        val requestJson = JsonObject()
        // Coordinates are scaled by 100 and truncated toward zero. For example, 121.4737 becomes
        // 12147 and -33.869 becomes -3386.
        requestJson.addProperty("longitude", (longitude * 100).toInt())
        requestJson.addProperty("latitude", (latitude * 100).toInt())
        // A null or empty time zone leaves the key out of the request entirely.
        if(!timeZone.isNullOrEmpty()) {
            // Only "Asia/Shanghai" is rewritten; any other zone id is sent as given.
            requestJson.addProperty("timeZone", if(timeZone == "Asia/Shanghai") "UTC-08:00" else timeZone)
        }
        LogUtil.d("sendLocationToBrain: request json=$requestJson")
        return ObservableRepository.getDeviceObservable(null, requestJson)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { json ->
                //convert to matched object.
                LogUtil.d("sendLocationToBrain: response json=$json")
                val gson = Gson()
                gson.fromJson(json, BaseResponse::class.java)
            }
            .subscribe(
                success,
                error
            )
    }

    override fun uploadFileToCloud(success: Consumer<in Boolean?>, error: Consumer<in Throwable?>): Disposable {
        // timeout sits above retryWhen, so each of the resubscribed attempts gets its own 10 s
        // limit. Each timeout is logged by doOnError.
        return Observable.create(StrutFileUploader())
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError { error: Throwable ->
                val e = "uploadFileToCloud Response error=${error.message}"
                LogToCloudUtils.saveLogToFile(e)
                Log.d("BaseDataSource", e)
                WacUserManager.getInstance().checkUserInfo(
                    {
                        LogToCloudUtils.saveLogToFile("uploadFileToCloud: checkUserInfo success")
                        Log.d("BaseDataSource", "uploadFileToCloud: checkUserInfo success")
                    },
                    {}
                )
            }
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                success,
                error
            )
    }

    override fun getGoogleAppVer(success: Consumer<in String?>, error: Consumer<in Throwable?>): Disposable {
        LogUtil.d("BaseDataSource", "start get google ver")
        return Observable.create(GoogleAppVerRetriever())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(60000, TimeUnit.MILLISECONDS)
            .subscribe(
                success,
                error
            )
    }

    override fun downloadCSFwFile(fwVersion: String, url: String, success: Consumer<in InputStream?>, error: Consumer<in Throwable?>): Disposable {
        LogUtil.d("BaseDataSource", "downloadCSFwFile: request with url=$url")
        return ApiFactory.getControllerLongTimeOut().downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map { responseBody -> responseBody.byteStream() }
            .doOnNext { inputStream ->
                LogUtil.d("BaseDataSource", "downloadCSFwFile: response with url=$url")
                // The file is written on the io thread before the switch to main, and success
                // receives the same stream object.
                FileUtils.writeCSFwFile(fwVersion, url, inputStream)
            }
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                success,
                error
            )
    }
}
