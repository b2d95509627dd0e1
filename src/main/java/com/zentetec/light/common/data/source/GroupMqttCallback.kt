/*
 * Routes a StrutMqttManager reply into an RxJava ObservableEmitter as a single JSON value followed
 * by completion.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class GroupMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // Skip disposed emitters so a reply after unsubscription is lost quietly; null ends in
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Group Mqtt Response is null"))
            }
        }
    }
}
