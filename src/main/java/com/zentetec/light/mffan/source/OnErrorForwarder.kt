/*
 * Adapts an RxJava error callback to MFDataRepository.onError. It forwards the stored key,
 * parameters, reference and both callbacks together with the error.
 */
package com.zentetec.light.mffan.source

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref

class OnErrorForwarder(
    private val key: String,
    private val params: Map<*, *>,
    private val ref: Ref.ObjectRef<*>,
    private val onSuccess: Consumer<*>,
    private val onFailure: Consumer<*>
) : Consumer<Any?> {

    /**
     * Any value that is not a Throwable fails this cast with an exception.
     */
    override fun accept(error: Any?) {
        MFDataRepository.onError(
            key,
            params,
            ref,
            onSuccess,
            onFailure,
            error as Throwable
        )
    }
}
