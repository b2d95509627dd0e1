package com.zentetec.light.common

import androidx.lifecycle.LifecycleObserver

/**
 * Parent of every screen's Contract.Presenter (RxJava flavour, see AbsBasePresenter).
 */
interface BasePresenter<in V> : LifecycleObserver {

    fun attach(view: V?)

    fun detach()

    /**
     * Drops the requests in flight; the presenter stays usable.
     */
    fun cancel()

    fun destroy()

    fun start()
}
