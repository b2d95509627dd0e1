/*
 * Adapts StrutMqttManager's reply callback to an RxJava emitter, emitting a non-null JSON reply
 * once and then completing the subscriber's stream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class FixtureMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Disposed subscribers get nothing; a null result fails the stream rather than completing
        // it empty.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Fixture Mqtt Response is null"))
            }
        }
    }

}
