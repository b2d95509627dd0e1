/*
 * Fetches automation and firmware data by calling AWS Lambda functions, and downloads firmware
 * binaries over HTTP, using RxJava chains that do the work on the io scheduler and hand results to
 * callbacks on the Android main thread. Each public method returns the Disposable from subscribe,
 * so the caller can cancel it. Both Lambda calls get their invoker from one builder helper, which
 * supplies the application context and the current user's credentials provider.
 * checkAllFwAndDownload takes the response that strutGetLatestFirmware produces. It stores the
 * expected download count in preferences, chains the downloads in a fixed order, and uses a
 * running counter to map each arriving body to its module.
 */
package com.zentetec.lightcn.common.data.source

import android.util.Log
import com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zentetec.lightcn.common.BaseApplication
import com.zentetec.lightcn.common.data.bean.AutoAddressesResponse
import com.zentetec.lightcn.common.data.bean.GetLatestFwResponse
import com.zentetec.lightcn.common.lamdaFunction.LambdaFunctions
import com.zentetec.lightcn.common.manager.WacUserManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithDelay
import com.zentetec.lightcn.common.utils.AllFwOTAUtils
import com.zentetec.lightcn.common.utils.AutoDbUtils
import com.zentetec.lightcn.common.utils.FileUtils
import com.zentetec.lightcn.common.utils.LogToCloudUtils
import com.zentetec.lightcn.common.utils.LogUtil
import com.zentetec.lightcn.common.utils.PrefLocalUtils
import com.zentetec.lightcn.common.utils.PrefUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.InputStream
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import okhttp3.ResponseBody

/**
 * Holds no state of its own; every call builds and subscribes a fresh chain, so concurrent calls
 * share only the preference, file and database utilities they touch.
 */
class StrutDataRepository : StrutDataSource {
    /**
     * Sends {"method":"get"} to the StrutAllAutoDevices Lambda, parses the reply into
     * AutoAddressesResponse and hands it to success on the main thread. On any error the whole
     * chain above retryWhen is resubscribed, which repeats the Lambda call.
     */
    override fun getAutomationList(
        success: Consumer<in AutoAddressesResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val param = JsonObject().apply {
            addProperty("method", "get")
        }
        return Observable.create { emitter: ObservableEmitter<JsonObject> ->
            try {
                // The Lambda proxy call is synchronous, so it blocks the io thread chosen by
                // subscribeOn and not the caller's thread.
                val response = createLambdaFactoryBuilder().build()
                    .build(LambdaFunctions.StrutAllAutoDevices::class.java)
                    .strutGetAutomationListJson(param)
                emitter.onNext(response)
                emitter.onComplete()
            } catch (e: Exception) {
                // Only the exception message is carried over, so the error consumer gets a plain
                // Throwable without the original type or stack trace.
                emitter.onError(Throwable(e.message))
            }
        }.subscribeOn(Schedulers.io())
            .map { jsonObject: JsonObject ->
                LogUtil.d("BaseDataSource", "getAutomationList: response json=$jsonObject")
                // The JsonObject is serialized to a string and parsed again to map it onto the
                // response bean.
                return@map Gson().fromJson(jsonObject.toString(), AutoAddressesResponse::class.java)
            }
            .doOnNext { response ->
                if (response.result == "0") {
                    // Runs on the io thread, before observeOn, so the database comparison finishes
                    // before success is called. It only runs when the result field is exactly "0",
                    // and it runs again on every retried attempt.
                    AutoDbUtils.deleteAutomationsByCompare(response)
                }
            }.retryWhen(RetryWithDelay(2, 7000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Requests the URL through the long-timeout client, writes the body to a firmware file under
     * fwVersion, then passes the same InputStream to success on the main thread.
     */
    override fun downloadFwFile(
        fwVersion: String,
        url: String,
        success: Consumer<in InputStream>,
        error: Consumer<in Throwable>
    ): Disposable {
        LogUtil.d("BaseDataSource", "downloadFwFile: request with url=$url")
        // The arguments 12 and 5000 go to RetryWithDelay; any retry re-issues the whole HTTP
        // request and writes the file again.
        return ApiFactory.getControllerLongTimeOut().downloadFw(url)
            .subscribeOn(Schedulers.io())
            .map { responseBody -> return@map responseBody.byteStream() }
            .doOnNext {
                LogUtil.d("BaseDataSource", "downloadFwFile: response with url=$url")
                // The file write happens on the io thread inside doOnNext, so it always finishes
                // before success receives the stream.
                FileUtils.writeFwFile(fwVersion, url, it)
            }
            .retryWhen(RetryWithDelay(12, 5000))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(success, error)
    }

    /**
     * Returns an unbuilt builder: callers call build() for the factory and then build(interface)
     * for a Lambda proxy. The credentials provider is read from WacUserManager on every call, so
     * it reflects the currently signed-in user.
     */
    private fun createLambdaFactoryBuilder(): LambdaInvokerFactory.Builder {
        return LambdaInvokerFactory.builder()
            .context(BaseApplication.getContext())
            .credentialsProvider(WacUserManager.getInstance().credentialsProvider)
    }

    /**
     * Gets the latest firmware manifest from the StrutGetFirmware Lambda variant chosen by the
     * user's stored endpoint type. It logs the request and response, and fails when the response
     * is null.
     */
    override fun strutGetLatestFirmware(
        success: Consumer<in GetLatestFwResponse>,
        error: Consumer<in Throwable>
    ): Disposable {
        val param = JsonObject().apply {
            addProperty("method", "get")
        }
        return Observable.create { emitter: ObservableEmitter<GetLatestFwResponse> ->
            try {
                // Stays nullable because the proxy result is passed straight to Gson and checked
                // for null below.
                var response: JsonObject? = null
                Log.d("BaseDataSource", "strutGetLatestFirmware: request json=$param")
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware: request json=$param")
                val firmware = createLambdaFactoryBuilder().build()
                    .build(LambdaFunctions.StrutGetFirmware::class.java)
                // The endpoint type is stored per user id, so switching users can switch the
                // endpoint.
                val endpointType = PrefLocalUtils.readEndpointType(WacUserManager.getInstance().userId)
                when (endpointType) {
                    "Beta" -> {
                        response = firmware.strutGetLatestFWJson_beta(param)
                    }
                    "Alpha" -> {
                        response = firmware.strutGetLatestFWJson_apha(param)
                    }
                    else -> {
                        // Any other value, including null or a different case such as "beta",
                        // falls through to the production function.
                        response = firmware.strutGetLatestFWJson_pro(param)
                    }
                }
                Log.d(
                    "BaseDataSource",
                    "strutGetLatestFirmware endpointType=$endpointType: response json=${
                        Gson().toJson(
                            response
                        )
                    }"
                )
                LogToCloudUtils.saveLogToFile(
                    "strutGetLatestFirmware endpointType=$endpointType: response json=${
                        Gson().toJson(
                            response
                        )
                    }"
                )
                // Gson returns null when given a null JsonElement, so the null check below covers
                // both an empty Lambda reply and a failed mapping.
                val object0 =
                    Gson().fromJson(response, GetLatestFwResponse::class.java)
                if (response != null && object0 != null) {
                    emitter.onNext(object0)
                    emitter.onComplete()
                } else {
                    // This error goes through the timeout, the doOnError logging and the retry
                    // just like a thrown exception.
                    emitter.onError(Throwable("strutGetLatestFirmware Response null"))
                }
            } catch (e: Exception) {
                // An exception from the proxy, such as a network or credentials failure, ends up
                // here; only its message is kept.
                emitter.onError(Throwable(e.message))
            }
        }.subscribeOn(Schedulers.io())
            .timeout(
                10 * 1000,
                TimeUnit.MILLISECONDS
            )
            .doOnError { e ->
                LogToCloudUtils.saveLogToFile("strutGetLatestFirmware Response error=${e.message}")
                Log.d("BaseDataSource", "strutGetLatestFirmware Response error=${e.message}")
                // The doOnError block sits above retryWhen, so it runs once for every failed
                // attempt, including the TimeoutException raised when an attempt takes longer than
                // 10 seconds. The checkUserInfo callbacks only log their outcome.
                WacUserManager.getInstance().checkUserInfo(
                    {
                        Log.d(
                            "BaseDataSource",
                            "strutGetLatestFirmware: checkUserInfo success"
                        )
                    },
                    { checkError ->
                        Log.d(
                            "BaseDataSource",
                            "strutGetLatestFirmware: checkUserInfo error=${checkError.message}"
                        )
                    })

            }
            .retryWhen(RetryWithDelay(2, 7000))
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(success, error)
    }


    /**
     * Downloads every module's firmware listed in the manifest, one after another. Each body is
     * written to disk unless the stored local version matches the cloud version and the file
     * already exists. success receives the count of bodies handled so far.
     */
    override fun checkAllFwAndDownload(
        getLatestFwResponse: GetLatestFwResponse,
        success: Consumer<in Int>,
        error: Consumer<in Throwable>
    ): Disposable {
        // Reset to 0 first; the branches below set the expected total to 5, 6 or 8 before any
        // download starts.
        PrefUtils.writeInt("key_num_download", 0)
        Log.d("BaseDataSource", "start checkAllFwAndDownload")
        // AllFwOTAUtils.writePref receives the whole manifest before any download is set up.
        AllFwOTAUtils.writePref(getLatestFwResponse)
        val scmLink = getLatestFwResponse.scm.link
        val iotmLink = getLatestFwResponse.iotm.link
        val dcmLink = getLatestFwResponse.dcm.link
        // When sensor or dmx is missing, an empty link is passed to getTargetLink and that
        // download is still requested.
        val sensorLink = getLatestFwResponse.sensor?.link ?: ""
        val dmxLink = getLatestFwResponse.dmx?.link ?: ""
        getLatestFwResponse.dcm2?.link
        getLatestFwResponse.sensor2?.link
        val scmVersion = getLatestFwResponse.scm.version
        val iotmVersion = getLatestFwResponse.iotm.version
        val dcmVersion = getLatestFwResponse.dcm.version
        val sensorVersion = getLatestFwResponse.sensor?.version ?: ""
        val dmxVersion = getLatestFwResponse.dmx?.version ?: ""
        getLatestFwResponse.dcm2?.version
        getLatestFwResponse.sensor2?.version
        // The path defaults to "" when none was stored, and File("").exists() is false, so a
        // module with no recorded file is always written.
        val scmFileName = PrefUtils.readString("key_scm_fw_file_path", "")!!
        val scmFile = File(scmFileName)
        val iotmFileName = PrefUtils.readString("key_iotm_fw_file_path", "")!!
        val iotmFile = File(iotmFileName)
        val dcmFileName = PrefUtils.readString("key_dcm_fw_file_path", "")!!
        val dcmFile = File(dcmFileName)
        val sensorFileName = PrefUtils.readString("key_sensor_fw_file_path", "")!!
        val sensorFile = File(sensorFileName)
        val dmxFileName = PrefUtils.readString("key_dmx_fw_file_path", "")!!
        val dmxFile = File(dmxFileName)
        val motorFileName = PrefUtils.readString("key_motor_fw_file_path", "")!!
        val motorFile = File(motorFileName)
        val dcm2FileName = PrefUtils.readString("key_dcm2_fw_file_path", "")!!
        val dcm2File = File(dcm2FileName)
        val sensor2FileName = PrefUtils.readString("key_sensor2_fw_file_path", "")!!
        val sensor2File = File(sensor2FileName)
        // download all fw file.
        val scm = ApiFactory.getControllerLongTimeOut()
            .downloadFw(AllFwOTAUtils.getTargetLink(scmLink))
        // Each source below is only passed into concatArray, which subscribes to them one at a
        // time.
        val iotm = ApiFactory.getControllerLongTimeOut()
            .downloadFw(AllFwOTAUtils.getTargetLink(iotmLink))
        val dcm = ApiFactory.getControllerLongTimeOut()
            .downloadFw(AllFwOTAUtils.getTargetLink(dcmLink))
        val sensor = ApiFactory.getControllerLongTimeOut()
            .downloadFw(AllFwOTAUtils.getTargetLink(sensorLink))
        val dmx =
            ApiFactory.getControllerLongTimeOut().downloadFw(AllFwOTAUtils.getTargetLink(dmxLink))
        // Three cases are possible. With no motor there are 5 downloads. With a motor but not both
        // dcm2 and sensor2 there are 6. With a motor and both dcm2 and sensor2 there are 8. For
        // example, if dcm2 is present but sensor2 is null, the count is 6 and dcm2 is skipped.
        val downloads: Observable<ResponseBody> = if (getLatestFwResponse.motor == null) {
            PrefUtils.writeInt("key_num_download", 5)
            // concatArray subscribes to each download only after the previous one completes, so
            // bodies arrive in exactly this order, which the counter switch below depends on.
            Observable.concatArray(
                scm,
                iotm,
                dcm,
                sensor,
                dmx
            )
        } else  {
            // The motor link and cloud version are saved to preferences before the motor download
            // is built.
            val motorVersion = getLatestFwResponse.motor.version
            val motorLink = getLatestFwResponse.motor.link
            PrefUtils.writeString(
                "key_motor_fw_link",
                AllFwOTAUtils.getTargetLink(motorLink)
            )
            PrefUtils.writeString("key_motor_fw_cloud_ver", motorVersion)
            PrefUtils.writeInt("key_num_download", 6)
            val motor = ApiFactory.getControllerLongTimeOut()
                .downloadFw(AllFwOTAUtils.getTargetLink(motorLink))
            // dcm2 and sensor2 are handled only as a pair, and only when a motor entry exists.
            if (getLatestFwResponse.dcm2 != null && getLatestFwResponse.sensor2 != null) {
                val dcm2Version = getLatestFwResponse.dcm2.version
                val dcm2Link = getLatestFwResponse.dcm2.link
                PrefUtils.writeString(
                    "key_dcm2_fw_url",
                    AllFwOTAUtils.getTargetLink(dcm2Link)
                )
                PrefUtils.writeString("key_dcm2_fw_cloud_ver", dcm2Version)
                val sensor2Version = getLatestFwResponse.sensor2.version
                val sensor2Link = getLatestFwResponse.sensor2.link
                PrefUtils.writeString(
                    "key_sensor2_fw_link",
                    AllFwOTAUtils.getTargetLink(sensor2Link)
                )
                PrefUtils.writeString("key_sensor2_fw_cloud_ver", sensor2Version)
                // The key_num_download value written here is the same total that the success
                // counter reaches when every download succeeds.
                PrefUtils.writeInt("key_num_download", 8)
                val dcm2 = ApiFactory.getControllerLongTimeOut()
                    .downloadFw(AllFwOTAUtils.getTargetLink(dcm2Link))
                val sensor2 = ApiFactory.getControllerLongTimeOut()
                    .downloadFw(AllFwOTAUtils.getTargetLink(sensor2Link))
                Observable.concatArray(
                    scm,
                    iotm,
                    dcm,
                    sensor,
                    dmx,
                    motor,
                    dcm2,
                    sensor2
                )
            } else
                Observable.concatArray(
                    scm,
                    iotm,
                    dcm,
                    sensor,
                    dmx,
                    motor
                )

        }
        // A mutable box created once per call, shared by doOnNext and map below. An error in any
        // download ends the chain, since there is no retry here, and the later modules are never
        // fetched.
        val resultNum = Ref.IntRef()
        return downloads.subscribeOn(Schedulers.io())
            .doOnNext {
                // The counter goes up for every body, including bodies that are not written, so it
                // always matches the position in the concat order.
                resultNum.element += 1
                Log.d("BaseDataSource", "resultNum = ${resultNum.element}")
                // For example, with a motor and no dcm2 or sensor2, six bodies arrive; the counter
                // runs 1 to 6 and cases 7 and 8 are never reached.
                when (resultNum.element) {
                    // The write is skipped only when the stored local version equals scmVersion,
                    // ignoring case, and the stored file exists. A missing local version compares
                    // as not equal, so the file is written.
                    1 -> {
                        //1st = scm
                        if (!(PrefUtils.readString("key_scm_fw_local_ver")
                                .equals(scmVersion, true) && scmFile.exists())
                        ) {
                            Log.d("BaseDataSource", "start store SCM Fw")
                            FileUtils.writeFwFile(
                                scmVersion,
                                AllFwOTAUtils.getTargetLink(scmLink),
                                it.byteStream()
                            )
                        }
                    }
                    // Uses the same skip rule with the iotm keys and the iotm file.
                    2 -> {
                        //2nd = iotm
                        if (!(PrefUtils.readString("key_iotm_fw_local_ver")
                                .equals(iotmVersion, true) && iotmFile.exists())
                        ) {
                            Log.d("BaseDataSource", "start store IOTM Fw")
                            FileUtils.writeFwFile(
                                iotmVersion,
                                AllFwOTAUtils.getTargetLink(iotmLink),
                                it.byteStream()
                            )
                        }
                    }
                    // Uses the same skip rule with the dcm keys and the dcm file.
                    3 -> {
                        //3rd = dcm
                        if (!(PrefUtils.readString("key_dcm_fw_local_ver")
                                .equals(dcmVersion, true) && dcmFile.exists())
                        ) {
                            Log.d("BaseDataSource", "start store DCM Fw")
                            FileUtils.writeFwFile(
                                dcmVersion,
                                AllFwOTAUtils.getTargetLink(dcmLink),
                                it.byteStream()
                            )
                        }
                    }
                    // Uses the same skip rule with the sensor keys and the sensor file; the
                    // version may be "" when the manifest had no sensor entry.
                    4 -> {
                        //4th = sensor
                        if (!(PrefUtils.readString("key_sensor_fw_local_ver")
                                .equals(sensorVersion, true) && sensorFile.exists())
                        ) {
                            Log.d("BaseDataSource", "start store sensor Fw")
                            FileUtils.writeFwFile(
                                sensorVersion,
                                AllFwOTAUtils.getTargetLink(sensorLink),
                                it.byteStream()
                            )
                        }
                    }
                    // Uses the same skip rule with the dmx keys and the dmx file.
                    5 -> {
                        //5th = dmx
                        if (!(PrefUtils.readString("key_dmx_fw_local_ver")
                                .equals(dmxVersion, true) && dmxFile.exists())
                        ) {
                            Log.d("BaseDataSource", "start store dmx Fw")
                            FileUtils.writeFwFile(
                                dmxVersion,
                                AllFwOTAUtils.getTargetLink(dmxLink),
                                it.byteStream()
                            )
                        }
                    }
                    // The motor, dcm2 and sensor2 fields are read again from the manifest here,
                    // because their version variables exist only inside the branches above.
                    6 -> {
                        //6th = motor
                        val motor = getLatestFwResponse.motor
                        if (motor != null) {
                            if (!(PrefUtils.readString("key_motor_fw_local_ver")
                                    .equals(motor.version, true) && motorFile.exists())
                                ) {
                                Log.d("BaseDataSource", "start store motor Fw")
                                FileUtils.writeFwFile(
                                    motor.version,
                                    AllFwOTAUtils.getTargetLink(motor.link),
                                    it.byteStream()
                                )
                            }
                        }
                    }
                    // Reached only in the 8-download case, where dcm2 is known to be present.
                    7 -> {
                        //7th = dcm2
                        val dcm2 = getLatestFwResponse.dcm2
                        if (dcm2 != null) {
                            if (!(PrefUtils.readString("key_dcm2_fw_local_ver")
                                    .equals(dcm2.version, true) && dcm2File.exists())
                                ) {
                                Log.d("BaseDataSource", "start store dcm2 Fw")
                                FileUtils.writeFwFile(
                                    dcm2.version,
                                    AllFwOTAUtils.getTargetLink(dcm2.link),
                                    it.byteStream()
                                )
                            }
                        }
                    }
                    // Reached only in the 8-download case; this is the last body, after which the
                    // chain completes.
                    8 -> {
                        //8th = sensor2
                        val sensor2 = getLatestFwResponse.sensor2
                        if (sensor2 != null) {
                            if (!(PrefUtils.readString("key_sensor2_fw_local_ver")
                                    .equals(sensor2.version, true) && sensor2File.exists())
                                ) {
                                Log.d("BaseDataSource", "start store sensor2 Fw")
                                FileUtils.writeFwFile(
                                    sensor2.version,
                                    AllFwOTAUtils.getTargetLink(sensor2.link),
                                    it.byteStream()
                                )
                            }
                        }
                    }
                }
                // Every body is closed once its case has run, whether or not it was written to
                // disk.
                it.close()
            }.map {
                // Turns each body into the running count, so success sees 1, 2, and so on up to
                // the total stored in key_num_download.
                resultNum.element
            }
            .observeOn(
                AndroidSchedulers.mainThread()
            )
            .subscribe(success, error)
    }

}
