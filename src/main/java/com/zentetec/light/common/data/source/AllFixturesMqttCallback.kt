/*
 * Bridges a StrutMqttManager reply callback to an RxJava emitter, turning one non-null JSON reply
 * into a single emission followed by completion.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class AllFixturesMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // A reply for a disposed subscriber is dropped; a null reply ends the stream with
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("All Fixture Mqtt Response is null"))
            }
        }
    }
}
