/*
 * Base presenter for coroutine screens whose teardown follows the attached view's lifecycle:
 * attach registers it as an observer, so the view's ON_START runs start and ON_DESTROY runs
 * destroy. The teardown steps nest, since destroy calls detach and detach calls cancel. After
 * destroy, the scope and the repository read as null.
 */
package com.zentetec.light.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zentetec.light.common.data.source.CStrutDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren

/**
 * Coroutine sibling of AbsBasePresenter: requests run in [scope], which cancel() empties and
 * destroy() closes. Subclasses use both the property and the getter forms, so the property
 * getters are renamed on the JVM.
 */
abstract class AbsCBasePresenter<V : BaseView, D : CStrutDataSource>(repository: D) : CBasePresenter<V> {

    @get:JvmName("baseViewValue")
    var baseView: V? = null
        private set

    @get:JvmName("baseRepositoryValue")
    var baseRepository: D? = repository
        private set

    @get:JvmName("scopeValue")
    var scope: CoroutineScope? = CoroutineScope(SupervisorJob() + Dispatchers.Main)
        private set

    fun getBaseView(): V? = baseView

    fun getBaseRepository(): D? = baseRepository

    fun getScope(): CoroutineScope? = scope

    override fun start() {
    }

    override fun attach(view: V?) {
        this.baseView = view
        // A lifecycle that has already started sends ON_START to the new observer straight away,
        // so start can run during attach.
        view?.lifecycle?.addObserver(this)
    }

    override fun cancel() {
        // Only the children are cancelled, so the job stays alive and new requests can still be
        // launched.
        scope?.coroutineContext?.cancelChildren()
        baseView?.setRefreshing(false)
        baseView?.dismissLoading()
    }

    override fun detach() {
        cancel()
        // The observer is removed before the view reference is cleared; after that the lifecycle
        // can no longer be reached.
        baseView?.lifecycle?.removeObserver(this)
        baseView = null
    }

    override fun destroy() {
        detach()
        // A cancelled scope cannot launch again, so it is dropped as well.
        scope?.cancel()
        scope = null
        baseRepository = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        destroy()
    }
}
