package com.zentetec.light.common.network

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.Function
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * For retryWhen after a timeout(): only a TimeoutException is retried, after delayMillis and at
 * most maxRetries times. Any other error, and the timeout after the last retry, goes downstream at
 * once.
 */
class RetryWithTimeout(private val maxRetries: Int, private val delayMillis: Int) :
    Function<Observable<out Throwable>, ObservableSource<*>> {

    private var retryCount = 0

    override fun apply(attempts: Observable<out Throwable>): ObservableSource<*> {
        return attempts.flatMap { throwable ->
            if (throwable is TimeoutException && ++retryCount <= maxRetries) {
                Observable.timer(delayMillis.toLong(), TimeUnit.MILLISECONDS)
            } else {
                Observable.error<Any>(throwable)
            }
        }
    }
}
