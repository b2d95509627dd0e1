/*
 * Wraps a StrutMqttManager reply as one RxJava emission plus completion, so the caller's
 * Observable yields exactly the received JSON.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class DmxMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // A late reply after disposal is dropped; a null reply turns into
        // MqttNullResponseException on the stream.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("DMX Mqtt Response is null"))
            }
        }
    }
}
