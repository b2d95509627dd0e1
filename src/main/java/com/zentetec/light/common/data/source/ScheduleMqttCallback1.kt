/*
 * Adapts a StrutMqttManager reply callback to an RxJava ObservableEmitter, emitting one JSON reply
 * and then completing the subscriber's stream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class ScheduleMqttCallback1(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Late replies after disposal are discarded; a null reply ends the stream with
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Schedule Mqtt Response is null"))
            }
        }
    }
}
