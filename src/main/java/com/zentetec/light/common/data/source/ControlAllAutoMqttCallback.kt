/*
 * Adapts a StrutMqttManager reply to an RxJava emitter: a non-null JSON reply is emitted once and
 * the stream then completes.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class ControlAllAutoMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // A disposed emitter receives nothing, so a reply arriving after unsubscription is
        // discarded; null becomes an error.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("All Automation Mqtt Response is null"))
            }
        }
    }
}
