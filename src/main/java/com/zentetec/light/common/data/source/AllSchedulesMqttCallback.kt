/*
 * Feeds a StrutMqttManager reply into an RxJava ObservableEmitter, so the subscriber receives
 * exactly one JSON object and then completion.
 */
package com.zentetec.light.common.data.source

import com.google.gson.JsonObject
import com.zentetec.light.common.exception.MqttNullResponseException
import com.zentetec.light.common.manager.StrutMqttManager
import io.reactivex.ObservableEmitter

class AllSchedulesMqttCallback(private val emitter: ObservableEmitter<JsonObject>) :
    StrutMqttManager.MsgCallback {
    override fun onResult(result: JsonObject?) {
        // The disposal check drops late replies, and a null result becomes an error rather than an
        // empty completion.
        if (!emitter.isDisposed) {
            if (result != null) {
                emitter.onNext(result)
                emitter.onComplete()
            } else {
                emitter.onError(MqttNullResponseException("All Schedules Mqtt Response is null"))
            }
        }
    }

}
