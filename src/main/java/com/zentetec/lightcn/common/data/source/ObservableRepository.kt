/*
 * Sends one JSON command for a target kind (fixture, group, automation, input, device, DMX or
 * sensor) and returns the reply as an Rx Observable. Each method picks its transport when it is
 * called. If BrainManager.localControl or forceLocal is true, the command goes as an HTTP request
 * through an ApiFactory controller, limited by localTimeout and wrapped in RetryWithTimeout(2,
 * 500). Otherwise it is published through StrutMqttManager under a kind key, and cloudTimeout is
 * handed to that call. The MQTT path emits exactly one JsonObject and completes, or fails with
 * MqttNullResponseException when the callback gets null.
 */
package com.zentetec.lightcn.common.data.source

import com.google.gson.JsonObject
import com.zentetec.lightcn.common.exception.MqttNullResponseException
import com.zentetec.lightcn.common.manager.BrainManager
import com.zentetec.lightcn.common.manager.StrutMqttManager
import com.zentetec.lightcn.common.network.ApiFactory
import com.zentetec.lightcn.common.network.RetryWithTimeout
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Holds no state of its own, so every route decision comes from BrainManager.localControl and the
 * caller's arguments.
 */
object ObservableRepository {
    /**
     * With local control, {"action":2} goes to controllerLongTimeOut with no timeout or retry
     * added here, while {"action":1} or no "action" key goes to strutController with a 5000 ms
     * default timeout and retries.
     */
    fun getFixtureObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        // The body is built before the branch, but only the HTTP calls use it; the MQTT branch
        // publishes params directly.
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // This check runs when the method is called, not on subscribe, so changing localControl
        // later does not reroute an Observable that was already returned.
        return if (BrainManager.localControl || forceLocal) {
            // Action 2 goes through the long-timeout controller without timeout or retries
            if (params.has("action") && params["action"].asInt == 2) {
                ApiFactory.controllerLongTimeOut.sendActionToFixture(body)
            } else {
                // timeout sits above retryWhen, so each resubscription made by the retry gets a
                // fresh localTimeout window rather than sharing one overall deadline.
                ApiFactory.strutController.sendActionToFixture(body)
                    .timeout(localTimeout, TimeUnit.MILLISECONDS)
                    .retryWhen(RetryWithTimeout(2, 500))
            }
        } else {
            // create runs its block on every subscribe, so each subscriber publishes a new MQTT
            // message. This path has no retry and no Rx timeout; cloudTimeout is only passed to
            // publishJsonObj.
            Observable.create { emitter: ObservableEmitter<JsonObject> ->
                StrutMqttManager.publishJsonObj("fixture", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        // A reply that arrives after the subscriber has disposed is dropped rather
                        // than emitted.
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                // Completing straight after the single onNext makes the cloud path
                                // behave like the one-shot HTTP call.
                                emitter.onComplete()
                            } else {
                                // A null reply becomes an error, so subscribers get a typed
                                // failure instead of a null item.
                                emitter.onError(MqttNullResponseException("Fixture Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * Same local-or-MQTT pattern as the fixture call, with no action-based special case; the MQTT
     * key is "group".
     */
    fun getGroupObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            ApiFactory.strutController.sendActionToGroup(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        } else {
            Observable.create { emitter ->
                StrutMqttManager.publishJsonObj("group", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("Group Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * The HTTP route uses sendActionToAutomation and the MQTT key is "automation", even though the
     * method and error text say "Auto".
     */
    fun getAutoObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            ApiFactory.strutController.sendActionToAutomation(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        } else {
            Observable.create { emitter ->
                StrutMqttManager.publishJsonObj("automation", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("Auto Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * Input commands follow the shared pattern: HTTP through sendActionToInput locally, or the
     * "input" MQTT key through the cloud.
     */
    fun getInputObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            ApiFactory.strutController.sendActionToInput(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        } else {
            Observable.create { emitter ->
                StrutMqttManager.publishJsonObj("input", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("Input Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * ip only matters on the local path. The cloud path ignores it and publishes params under
     * "device".
     */
    fun getDeviceObservable(
        ip: String?,
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            // A null or empty ip falls back to the controller's own configDevice endpoint.
            if (ip.isNullOrEmpty()) {
                ApiFactory.strutController.configDevice(body)
                    .timeout(localTimeout, TimeUnit.MILLISECONDS)
                    .retryWhen(RetryWithTimeout(2, 500))
            } else {
                ApiFactory.strutController.configDeviceWithUrl("http://$ip/device", body)
                    .timeout(localTimeout, TimeUnit.MILLISECONDS)
                    .retryWhen(RetryWithTimeout(2, 500))
            }
        } else {
            Observable.create { emitter ->
                StrutMqttManager.publishJsonObj("device", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("Device Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * DMX commands use sendActionToDmx locally and the "dmx" MQTT key otherwise, with the same
     * timeout and retry values as the other local calls.
     */
    fun getDmxObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            ApiFactory.strutController.sendActionToDmx(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        } else {
            Observable.create { emitter ->
                StrutMqttManager.publishJsonObj("dmx", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("DMX Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

    /**
     * Sensor commands use sendActionToSensor locally and the "sensor" MQTT key otherwise.
     */
    fun getSensorObservable(
        params: JsonObject,
        forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (BrainManager.localControl || forceLocal) {
            ApiFactory.strutController.sendActionToSensor(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        } else {
            // Like the fixture method, this names the emitter type explicitly, but the lambda does
            // the same as the untyped ones in the other methods.
            Observable.create { emitter: ObservableEmitter<JsonObject> ->
                StrutMqttManager.publishJsonObj("sensor", params, object :
                    StrutMqttManager.MsgCallback {
                    override fun onResult(obj: JsonObject?) {
                        if (!emitter.isDisposed) {
                            if (obj != null) {
                                emitter.onNext(obj)
                                emitter.onComplete()
                            } else {
                                emitter.onError(MqttNullResponseException("Sensor Mqtt Response is null"))
                            }
                        }
                    }
                }, cloudTimeout)
            }
        }
    }

}
