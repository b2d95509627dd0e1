package com.zentetec.light.common.network

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.zentetec.light.common.network.api.CoroutineController
import com.zentetec.light.common.network.api.StrutController
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit clients for the controller's local HTTP API, all aimed at http://<targetBaseIp>/.
 * Changing the target rebuilds them, so read a client when sending, not once. Kotlin callers use
 * both forms, ApiFactory.strutController and ApiFactory.getStrutController(), for the same client.
 */
object ApiFactory {

    /** The system property that moves the access-point address, e.g. to a local stand-in. */
    const val AP_IP_PROPERTY = "com.zentetec.light.apIp"

    /**
     * The address (host or host:port) of a controller on its own access point: 10.10.10.1 unless
     * the system property AP_IP_PROPERTY says otherwise. Read at each use.
     */
    val AP_IP: String
        get() = System.getProperty(AP_IP_PROPERTY, "10.10.10.1")

    private const val DEFAULT_TIMEOUT_SECONDS = 20L
    private const val LONG_TIMEOUT_SECONDS = 240L

    @Volatile
    private var targetIp: String? = null

    /** The client with the default timeouts. */
    @Volatile
    @get:JvmName("strutController")
    var strutController: StrutController = createController(AP_IP, DEFAULT_TIMEOUT_SECONDS)
        private set

    /** The same API with long timeouts, for uploads, downloads and slow actions. */
    @Volatile
    @get:JvmName("controllerLongTimeOut")
    var controllerLongTimeOut: StrutController = createController(AP_IP, LONG_TIMEOUT_SECONDS)
        private set

    @Volatile
    var coroutineController: CoroutineController = createRetrofit(AP_IP, DEFAULT_TIMEOUT_SECONDS)
        .create(CoroutineController::class.java)
        private set

    fun getStrutController(): StrutController = strutController

    fun getControllerLongTimeOut(): StrutController = controllerLongTimeOut

    /** The host (or host:port) last set, or null before any. */
    fun getTargetBaseIp(): String? = targetIp

    @Synchronized
    fun setTargetBaseIp(ip: String) {
        if (ip == targetIp) {
            return
        }
        targetIp = ip
        strutController = createController(ip, DEFAULT_TIMEOUT_SECONDS)
        controllerLongTimeOut = createController(ip, LONG_TIMEOUT_SECONDS)
        coroutineController = createRetrofit(ip, DEFAULT_TIMEOUT_SECONDS).create(CoroutineController::class.java)
    }

    private fun createController(ip: String, timeoutSeconds: Long): StrutController =
        createRetrofit(ip, timeoutSeconds).create(StrutController::class.java)

    private fun createRetrofit(ip: String, timeoutSeconds: Long): Retrofit {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .writeTimeout(timeoutSeconds, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl("http://$ip/")
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .build()
    }
}
