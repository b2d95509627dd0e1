/*
 * Turns a StrutMqttManager reply callback into one RxJava emission followed by completion, for
 * callers wrapping a publish in Observable.create.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class AutoMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Once the subscriber is gone, nothing is emitted; a null reply fails with
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Auto Mqtt Response is null"))
            }
        }
    }
}
