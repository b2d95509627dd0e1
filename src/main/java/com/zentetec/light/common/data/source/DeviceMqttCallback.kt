/*
 * Bridges the StrutMqttManager reply callback to an RxJava ObservableEmitter, delivering one JSON
 * reply and then completing the stream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class DeviceMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Nothing reaches a disposed subscriber; a null reply is reported through onError as
        // MqttNullResponseException instead.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Device Mqtt Response is null"))
            }
        }
    }
}
