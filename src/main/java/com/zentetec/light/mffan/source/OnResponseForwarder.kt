/*
 * Adapts an RxJava success callback to MFDataRepository.onResponse. It forwards the stored
 * reference, the two strings, the parameters and the success callback together with the received
 * JSON.
 */
package com.zentetec.light.mffan.source

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class OnResponseForwarder(
    private val ref: Ref.ObjectRef<*>,
    private val first: String,
    private val second: String,
    private val params: Map<*, *>,
    private val onSuccess: Consumer<*>
) : Consumer<Any?> {

    /**
     * A null value, or one that is not a JSONObject, fails this cast.
     */
    override fun accept(json: Any?) {
        MFDataRepository.onResponse(
            ref,
            first,
            second,
            params,
            onSuccess,
            json as JSONObject
        )
    }
}
