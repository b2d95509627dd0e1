/*
 * Converts a StrutMqttManager reply into a single RxJava emission and completion, so a one-shot
 * request can be consumed as an Observable.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class ControlAllGroupMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Check disposal first so late replies are ignored; a null reply fails the stream with
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("All Group Mqtt Response is null"))
            }
        }
    }
}
