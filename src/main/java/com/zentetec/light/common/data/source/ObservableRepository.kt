/*
 * Builds RxJava Observables that send a JSON command to a lighting controller by one of two routes
 * and yield its JSON reply. Each method reads BrainManager.localControl and its own forceLocal
 * flag when it is called: with both false it wraps a StrutMqttManager publish on a fixed topic in
 * Observable.create and bridges the reply callback to the emitter; otherwise it returns the
 * matching ApiFactory controller call, given the params as an OkHttp JSON body, a per-attempt
 * timeout and RetryWithTimeout resubscription. The object holds no state of its own.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.network.ApiFactory
import com.zentetec.light.common.network.RetryWithTimeout
import io.reactivex.Observable
import java.util.concurrent.TimeUnit
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Every method returns a new Observable per call; the MQTT branch publishes only when that
 * Observable is subscribed.
 */
object ObservableRepository {

    /**
     * Fixture command; localTimeout bounds each local attempt in milliseconds, and cloudTimeout is
     * handed to publishJsonObj unchanged.
     */
    fun getFixtureObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        // The params are serialized once as a JSON request body for the local branch, while the
        // MQTT branch publishes the JsonObject itself.
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        // MQTT is used only when localControl and forceLocal are both false; for example,
        // localControl false with forceLocal true, or localControl true with either flag, takes
        // the local call.
        return if (!BrainManager.localControl && !forceLocal) {
            // Observable.create defers the publish to subscription, so each subscriber triggers
            // its own publish on the "fixture" topic and waits for its own callback.
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("fixture", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                // A reply arriving after disposal is dropped, and a null reply
                                // becomes an error, so a subscriber sees either one value then
                                // completion, or an error.
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Fixture Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            // Action 2 goes through controllerLongTimeOut with no timeout or retry added here; the
            // timeout and retryWhen below attach only to the else call. asInt throws while the
            // Observable is being built if the action value cannot be read as an int.
            if (params.has("action") && params["action"].asInt == 2)
                ApiFactory.controllerLongTimeOut.sendActionToFixture(body)
            else
                ApiFactory.strutController.sendActionToFixture(body)
                    .timeout(localTimeout, TimeUnit.MILLISECONDS)
                    .retryWhen(RetryWithTimeout(2, 500))
        }

    }

    /**
     * Same routing as the fixture method on topic "group", but the local branch applies the
     * timeout and retry to every request, whatever its action.
     */
    fun getGroupObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("group", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Group Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            // The timeout sits before retryWhen, so each resubscription gets a fresh localTimeout
            // window, and a TimeoutException reaches RetryWithTimeout like any other error.
            ApiFactory.strutController.sendActionToGroup(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }
    }

    /**
     * Automation variant: MQTT topic "automation", local call sendActionToAutomation, with the
     * same routing flags, defaults and null-reply handling.
     */
    fun getAutoObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("automation", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Auto Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            ApiFactory.strutController.sendActionToAutomation(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }

    }

    /**
     * Input variant: MQTT topic "input", local call sendActionToInput; routing and timeouts match
     * the other methods.
     */
    fun getInputObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("input", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Input Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            ApiFactory.strutController.sendActionToInput(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }
    }

    /**
     * Device configuration; ip is read only on the local branch and is ignored when the request
     * goes over MQTT on topic "device".
     */
    fun getDeviceObservable(
        ip: String?,
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("device", params, object : StrutMqttManager.MsgCallback {
                        // The parameter here is named msg, but it is handled as in the other
                        // methods: a null value becomes MqttNullResponseException.
                        override fun onResult(msg: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (msg != null) {
                                    emitter.onNext(msg)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Device Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            if (ip.isNullOrEmpty())
                ApiFactory.strutController.configDevice(body)
                    .timeout(localTimeout, TimeUnit.MILLISECONDS)
                    .retryWhen(RetryWithTimeout(2, 500))
            else ApiFactory.strutController.configDeviceWithUrl("http://$ip/device", body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }
    }

    /**
     * DMX variant: MQTT topic "dmx", local call sendActionToDmx, with the same routing,
     * per-attempt timeout and retry.
     */
    fun getDmxObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("dmx", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("DMX Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            ApiFactory.strutController.sendActionToDmx(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }
    }

    /**
     * Sensor variant: MQTT topic "sensor", local call sendActionToSensor; the local branch uses a
     * 5000 ms default per attempt and RetryWithTimeout(2, 500).
     */
    fun getSensorObservable(
        params: JsonObject, forceLocal: Boolean = false,
        localTimeout: Long = 5000L,
        cloudTimeout: Long = 20000L
    ): Observable<JsonObject> {
        val body = params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)
        return if (!BrainManager.localControl && !forceLocal) {
            Observable.create<JsonObject> { emitter ->
                StrutMqttManager
                    .publishJsonObj("sensor", params, object : StrutMqttManager.MsgCallback {
                        override fun onResult(result: JsonObject?) {
                            if (!emitter.isDisposed) {
                                if (result != null) {
                                    emitter.onNext(result)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(MqttNullResponseException("Sensor Mqtt Response is null"))
                                }
                            }
                        }
                    }, cloudTimeout)
            }
        } else {
            ApiFactory.strutController.sendActionToSensor(body)
                .timeout(localTimeout, TimeUnit.MILLISECONDS)
                .retryWhen(RetryWithTimeout(2, 500))
        }
    }

}
