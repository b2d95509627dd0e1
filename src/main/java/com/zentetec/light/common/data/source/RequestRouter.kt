/*
 * Each method picks a transport per call from BrainManager.localControl. When it is true, the
 * caller synchronously gets a cold Flow that POSTs the params as JSON to the local HTTP controller
 * and emits the response body. Otherwise the params are published over MQTT under a topic name,
 * and the caller gets a flow only once MsgCallback.onResult fires. Both kinds of flow run upstream
 * on Dispatchers.Default, and failures surface as exceptions when the flow is collected, not when
 * the method is called.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.BrainManager
import com.zentetec.light.common.manager.StrutMqttManager
import com.zentetec.light.common.network.ApiFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * Routes requests either to the local HTTP API (when local control is enabled) or over MQTT.
 */
object RequestRouter {

    /**
     * The default timeoutTime is 20 * 1000 = 20000 and is passed only to the MQTT publish; the
     * local HTTP branch ignores it.
     */
    fun getScheduleFlow(params: JsonObject, timeoutTime: Long = 20 * 1000L, callback: (Flow<JsonObject>) -> Unit) {
        // The flag is read once when the method is called, so a returned flow keeps its transport
        // even if the flag changes before collection.
        if (BrainManager.localControl) {
            callback(
                flow {
                    // Nothing is sent until the flow is collected, and each collection sends a new
                    // request; await suspends the collector until the deferred response completes.
                    val response = ApiFactory.coroutineController.requestSchedulesAsync(params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)).await()
                    // Only a 2xx status passes; a 404, for example, throws with the message
                    // "Response is error, code 404".
                    if (response.isSuccessful) {
                        val dataObject = response.body()
                        if (dataObject != null) {
                            emit(dataObject)
                        } else {
                            // A 2xx reply with no parsed body, such as a 204, ends up here instead
                            // of emitting.
                            throw Throwable("Response is null")
                        }
                    } else {
                        throw Throwable("Response is error, code ${response.code()}")
                    }
                }
                    .flowOn(Dispatchers.Default)
            )
        } else {
            // Here the callback is invoked from onResult rather than directly, so the caller gets
            // its flow only after the MQTT reply, on whatever thread delivers it.
            StrutMqttManager.publishJsonObj("schedules", params, object : StrutMqttManager.MsgCallback {
                override fun onResult(result: JsonObject?) {
                    val resultFlow = flow {
                        if (result != null) {
                            emit(result)
                        } else {
                            // A null MQTT result uses MqttNullResponseException, which lets
                            // collectors tell it apart from the plain Throwable raised by HTTP
                            // failures.
                            throw MqttNullResponseException("Schedule Mqtt Response is null")
                        }
                    }
                    // This flow only replays the result already received, so collecting it does no
                    // I/O and repeated collection emits the same object.
                    callback(resultFlow.flowOn(Dispatchers.Default))
                }
            }, timeoutTime)
        }
    }

    /**
     * Same flow shape as getScheduleFlow, but it uses requestDeviceAsync locally and the "device"
     * MQTT topic.
     */
    fun getDeviceFlow(params: JsonObject, timeoutTime: Long = 20 * 1000L, callback: (Flow<JsonObject>) -> Unit) {
        if (BrainManager.localControl) {
            callback(
                flow {
                    val response = ApiFactory.coroutineController.requestDeviceAsync(params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)).await()
                    if (response.isSuccessful) {
                        val dataObject = response.body()
                        if (dataObject != null) {
                            emit(dataObject)
                        } else {
                            throw Throwable("Response is null")
                        }
                    } else {
                        throw Throwable("Response is error, code ${response.code()}")
                    }
                }
                    .flowOn(Dispatchers.Default)
            )
        } else {
            StrutMqttManager.publishJsonObj("device", params, object : StrutMqttManager.MsgCallback {
                override fun onResult(result: JsonObject?) {
                    val resultFlow = flow {
                        if (result != null) {
                            emit(result)
                        } else {
                            // The message names the device request so null replies from different
                            // topics can be told apart.
                            throw MqttNullResponseException("Device Mqtt Response is null")
                        }
                    }
                    callback(resultFlow.flowOn(Dispatchers.Default))
                }
            }, timeoutTime)
        }
    }

    /**
     * Same flow shape again, routed to requestRemoteAsync locally or to the "remote" MQTT topic.
     */
    fun getRemoteFlow(params: JsonObject, timeoutTime: Long = 20 * 1000L, callback: (Flow<JsonObject>) -> Unit) {
        if (BrainManager.localControl) {
            callback(
                flow {
                    val response = ApiFactory.coroutineController.requestRemoteAsync(params.toString().toRequestBody(BaseDataSource.MEDIA_TYPE_JSON)).await()
                    if (response.isSuccessful) {
                        val dataObject = response.body()
                        if (dataObject != null) {
                            emit(dataObject)
                        } else {
                            throw Throwable("Response is null")
                        }
                    } else {
                        throw Throwable("Response is error, code ${response.code()}")
                    }
                }
                    .flowOn(Dispatchers.Default)
            )
        } else {
            StrutMqttManager.publishJsonObj("remote", params, object : StrutMqttManager.MsgCallback {
                override fun onResult(result: JsonObject?) {
                    val resultFlow = flow {
                        if (result != null) {
                            emit(result)
                        } else {
                            throw MqttNullResponseException("Remote Mqtt Response is null")
                        }
                    }
                    // As in the other methods, the callback runs once per MQTT result, inside
                    // onResult.
                    callback(resultFlow.flowOn(Dispatchers.Default))
                }
            }, timeoutTime)
        }
    }

}
