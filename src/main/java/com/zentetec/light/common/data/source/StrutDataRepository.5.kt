package com.zentetec.light.common.data.source

import android.util.Log

import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zentetec.light.common.BaseApplication
import com.zentetec.light.common.data.bean.AutoAddressesResponse
import com.zentetec.light.common.data.bean.AutoControlResponse
import com.zentetec.light.common.data.bean.CheckIsOTARunningResponse
import com.zentetec.light.common.data.bean.CheckOTANeededResponse
import com.zentetec.light.common.data.bean.GetLatestFwResponse
import com.zentetec.light.common.data.bean.LatestFWVerBean
import com.zentetec.light.common.data.bean.LatestNewMCUFWVerBean
import com.zentetec.light.common.lamdaFunction.LambdaFunctions
import com.zentetec.light.common.manager.WacUserManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithDelay
import com.zentetec.light.common.utils.AllFwOTAUtils
import com.zentetec.light.common.utils.LogToCloudUtils
import com.zentetec.light.common.utils.LogUtil
import com.zentetec.light.common.utils.PrefLocalUtils
import com.zentetec.light.common.utils.PrefUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit

import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

class StrutDataRepository : StrutDataSource {

    override fun controlAutomation(
        action: Int, addr: Int,
        success: Consumer<in AutoControlResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("action", action)
        jsonObject.addProperty("addr", addr)
        LogUtil.d("BaseDataSource", "controlAutomation: request json=$jsonObject")
        // observeOn comes before map here, so the JSON body is read and parsed on the main thread.
        return ObservableRepository.getAutoObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it.string(), AutoControlResponse::class.java) }
            .doOnNext { LogUtil.d("BaseDataSource", "controlAutomation addr=$addr: response=$it") }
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
        return ObservableRepository.getAutoObservable(jsonObject)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it.string(), AutoAddressesResponse::class.java) }
            .doOnNext { LogUtil.d("BaseDataSource", "getAutomationList: response=$it") }
            .subscribe(success, error)
    }

    override fun downloadFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "downloadFwFile: request with url=$url")
        return ApiFactory.getControllerLongTimeOut()
            .downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map { it.byteStream() }
            .doOnNext { LogUtil.d("BaseDataSource", "downloadFwFile: fwVersion=$fwVersion downloaded from url=$url") }
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder()
            .context(BaseApplication.getContext())
            .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
    }

    override fun strutGetLatestFirmware(success: Consumer<in GetLatestFwResponse>, error: Consumer<in Throwable>): Disposable {
        val jsonObject = JsonObject()
        jsonObject.addProperty("method", "get")
        val observable = Observable.create<GetLatestFwResponse> { e ->
            try {
                Log.d("BaseDataSource", "strutGetLatestFirmware: request json=$jsonObject")
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware: request json=$jsonObject")
                // A new invoker factory is built on every attempt, so each retry picks up the
                // current credentials provider from WacUserManager.
                val lambdaFactory = createLambdaFactoryBuilder().build()
                val getFirmware = lambdaFactory.build(LambdaFunctions.StrutGetFirmware::class.java)
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                // "Beta" and "Alpha" select their own Lambda functions. Any other value, including
                // an unset one, falls through to the production function.
                val jsonResponse = if (endpointType == "Beta")
                    getFirmware.strutGetLatestFWJson_beta(jsonObject) else
                    if (endpointType == "Alpha") getFirmware.strutGetLatestFWJson_apha(jsonObject)
                    else
                        getFirmware.strutGetLatestFWJson_pro(jsonObject)

                Log.d("BaseDataSource", "strutGetLatestFirmware endpointType=$endpointType: response json=${Gson().toJson(jsonResponse)}")
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware endpointType=$endpointType: response json=${Gson().toJson(jsonResponse)}")
                // Gson returns null for a null JsonElement. Both checks keep a null out of onNext,
                // which RxJava 2 rejects.
                val response = Gson().fromJson(jsonResponse, GetLatestFwResponse::class.java)
                if (jsonResponse != null && response != null) {
                    e.onNext(response)
                    e.onComplete()
                } else {
                    e.onError(Throwable("strutGetLatestFirmware Response null"))
                }
            } catch (ex: Exception) {
                // Only the message is kept, so the original exception type and stack trace do not
                // reach the error consumer.
                e.onError(Throwable(ex.message))
            }
        }
        return observable
            .subscribeOn(Schedulers.io())
            .timeout(10000, TimeUnit.MILLISECONDS)
            .doOnError { LogUtil.d("BaseDataSource", "strutGetLatestFirmware error: ${it.message}") }
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())

            .subscribe(success, error)
    }

    override fun checkAllFwAndDownload(
        getLatestFwResponse: GetLatestFwResponse,
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable {
        // The count is reset first so a stale total from an earlier run is never read while this
        // one is still being set up.
        PrefUtils.writeInt("key_num_download", 0)
        Log.d("BaseDataSource", "start checkAllFwAndDownload")
        AllFwOTAUtils.writePref(getLatestFwResponse)
        val scmTargetUrl = getLatestFwResponse.scm.link
        val mdmTargetUrl = getLatestFwResponse.iotm.link
        val dcmTargetUrl = getLatestFwResponse.dcm.link
        // sensor and dmx are optional in the response. When absent, an empty link and version are
        // used, but their downloads are still queued in the concat.
        val sensorTargetUrl = if (getLatestFwResponse.sensor != null) getLatestFwResponse.sensor.link else ""
        val dmxTargetUrl = if (getLatestFwResponse.dmx != null) getLatestFwResponse.dmx.link else ""
        var dcm2TargetUrl = ""
        var sensor2TargetUrl = ""
        if (getLatestFwResponse.dcm2 != null) {
            dcm2TargetUrl = getLatestFwResponse.dcm2.link
        }
        if (getLatestFwResponse.sensor2 != null) {
            sensor2TargetUrl = getLatestFwResponse.sensor2.link
        }

        val scmLatestVersion = getLatestFwResponse.scm.version
        val mdmLatestVersion = getLatestFwResponse.iotm.version
        val dcmLatestVersion = getLatestFwResponse.dcm.version
        val sensorLatestVersion = if (getLatestFwResponse.sensor != null) getLatestFwResponse.sensor.version else ""
        val dmxLatestVersion = if (getLatestFwResponse.dmx != null) getLatestFwResponse.dmx.version else ""
        var dcm2LatestVersion = ""
        var sensor2LatestVersion = ""
        if (getLatestFwResponse.dcm2 != null) {
            dcm2LatestVersion = getLatestFwResponse.dcm2.version
        }
        if (getLatestFwResponse.sensor2 != null) {
            sensor2LatestVersion = getLatestFwResponse.sensor2.version
        }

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
        // key_num_download is the expected number of downloads: 5 without motor, 6 with motor, and
        // 8 when dcm2 and sensor2 are added. It must stay equal to the length of the concatArray
        // chosen below.
        if (getLatestFwResponse.motor == null) {
            PrefUtils.writeInt("key_num_download", 5)
            observables = Observable.concatArray(scmOb, mdmOb, dcmOb, sensorOb, dmxOb)
        } else {
            val motorTargetUrl = getLatestFwResponse.motor.link
            val motorLatestVersion = getLatestFwResponse.motor.version
            PrefUtils.writeString("key_motor_fw_link", AllFwOTAUtils.getTargetLink(motorTargetUrl))
            PrefUtils.writeString("key_motor_fw_cloud_ver", motorLatestVersion)
            PrefUtils.writeInt("key_num_download", 6)
            val motorOb = ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(motorTargetUrl))
            observables = Observable.concatArray(scmOb, mdmOb, dcmOb, sensorOb, dmxOb, motorOb)
            // dcm2 and sensor2 are downloaded only when motor is also present and both of them
            // exist. With no motor, they are never fetched, even if the response carries them.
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
        // This is captured by the lambdas below and never reset, so it keeps counting across any
        // resubscription of the returned chain.
        var count = 0
        return observables
            .subscribeOn(Schedulers.io())
            .doOnNext { responseBody ->
                // Downloads arrive in concat order, so the counter tells which firmware this body belongs to
                val (fwFile, fwVersion, fwLink) = when (count) {
                    0 -> Triple(scm, scmLatestVersion, scmTargetUrl)
                    1 -> Triple(iotm, mdmLatestVersion, mdmTargetUrl)
                    2 -> Triple(db1, dcmLatestVersion, dcmTargetUrl)
                    3 -> Triple(sensor, sensorLatestVersion, sensorTargetUrl)
                    4 -> Triple(dmx, dmxLatestVersion, dmxTargetUrl)
                    5 -> Triple(motor, getLatestFwResponse.motor?.version, getLatestFwResponse.motor?.link)
                    6 -> Triple(db2, getLatestFwResponse.dcm2?.version, getLatestFwResponse.dcm2?.link)
                    else -> Triple(sensor2, getLatestFwResponse.sensor2?.version, getLatestFwResponse.sensor2?.link)
                }
                count++
                LogUtil.d("BaseDataSource", "checkAllFwAndDownload: downloaded $count version=$fwVersion link=$fwLink file=${fwFile.path} size=${responseBody.contentLength()}")
            }
            .map { count }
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
        return ApiFactory.getStrutController()
            .batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 800))
            .observeOn(AndroidSchedulers.mainThread())
            .map { Gson().fromJson(it.string(), CheckIsOTARunningResponse::class.java) }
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
        // Both helpers build their arrays from the given lists, so these keys are always present
        // in the request.
        jsonObject.add("latestFWVersion", getLatestFWVersionJsonArray(latestFWVersion))
        jsonObject.add("latestNewMcuFWVersion", getLatestNewMCUFWJsonArray(latestNewMcuFWVersion))
        LogUtil.d("BaseDataSource", "checkOTANeeded: request json=$jsonObject")
        val requestBody = jsonObject.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return ApiFactory.getStrutController()
            .batchAllOTA(requestBody)
            .subscribeOn(Schedulers.io())
            .retryWhen(RetryWithDelay(1, 5000))
            .map { Gson().fromJson(it.string(), CheckOTANeededResponse::class.java) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    private fun getLatestFWVersionJsonArray(latestFWVersion: List<LatestFWVerBean>?): JsonArray {
        val jsonArray = JsonArray()
        // A null or empty list produces an empty array, never null. Each entry is sent with the
        // capitalised keys Subtype and Version.
        if (latestFWVersion != null && latestFWVersion.isNotEmpty()) {
            for (element in latestFWVersion) {
                val bean = JsonObject()
                bean.addProperty("Subtype", element.subtype)
                bean.addProperty("Version", element.version)
                jsonArray.add(bean)
            }
        }
        LogUtil.d("getLatestFWVersionJsonArray: jsonArray=$jsonArray")
        return jsonArray
    }

}
