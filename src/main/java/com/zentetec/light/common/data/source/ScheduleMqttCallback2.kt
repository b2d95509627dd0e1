/*
 * Bridges a StrutMqttManager reply into an RxJava emitter as a single JSON emission followed by
 * completion.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class ScheduleMqttCallback2(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Nothing is delivered to a disposed subscriber; a null reply is turned into an error
        // instead of an empty completion.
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
