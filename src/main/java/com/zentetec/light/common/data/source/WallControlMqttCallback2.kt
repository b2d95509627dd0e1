/*
 * Adapts the StrutMqttManager reply callback to RxJava, so the subscriber receives one JSON reply
 * followed by completion.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class WallControlMqttCallback2(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // A disposed emitter gets nothing, so late replies vanish; a null reply fails the stream
        // rather than completing it.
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
