package com.zentetec.light.common

import androidx.lifecycle.LifecycleObserver

/**
 * Coroutine flavour of BasePresenter (see AbsCBasePresenter).
 */
interface CBasePresenter<V : BaseView> : LifecycleObserver {

    fun attach(view: V?)

    fun detach()

    /**
     * Drops the requests in flight; the presenter stays usable.
     */
    fun cancel()

    fun destroy()

    fun start()
}
