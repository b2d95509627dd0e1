/*
 * Feeds a StrutMqttManager reply callback into an RxJava ObservableEmitter, emitting the JSON once
 * and then completing the stream.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class WallControlMqttCallback1(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Skip emission for disposed subscribers; a null reply is reported as
        // MqttNullResponseException through onError.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Wall Control Mqtt Response is null"))
            }
        }
    }
}
