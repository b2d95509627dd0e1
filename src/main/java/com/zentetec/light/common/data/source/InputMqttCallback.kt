/*
 * Turns one StrutMqttManager reply into one RxJava emission followed by completion, for requests
 * wrapped in Observable.create.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class InputMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // The disposal guard discards late replies; a null reply is surfaced as
        // MqttNullResponseException via onError.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Input Mqtt Response is null"))
            }
        }
    }
}
