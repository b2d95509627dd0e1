/*
 * Converts one StrutMqttManager reply into one RxJava emission plus completion, so a single
 * request can be observed as an Observable.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class SensorMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // The disposal check drops replies arriving after unsubscription; a null result fails with
        // MqttNullResponseException.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("Sensor Mqtt Response is null"))
            }
        }
    }
}
