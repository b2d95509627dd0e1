package com.zentetec.light.common.utils

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * In-process event bus: post hands an event to every current subscriber of its class.
 */
object RxBus {

    private val mBus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    @JvmStatic
    fun post(event: Any) {
        mBus.onNext(event)
    }

    @JvmStatic
    fun <T> toObservable(eventType: Class<T>): Observable<T> = mBus.ofType(eventType)
}
