/*
 * Base presenter that holds a view and a data source, tracks RxJava subscriptions and ties its own
 * cleanup to the view's lifecycle. attach stores the view and registers the presenter as a
 * lifecycle observer, so ON_START calls start() and ON_DESTROY calls destroy(). Teardown is
 * layered: destroy runs detach first, and detach runs cancel first.
 */
package com.zentetec.light.common

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.zentetec.light.common.data.source.BaseDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

abstract class AbsBasePresenter<V : BaseView?, D : BaseDataSource?>(repository: D) : BasePresenter<V> {

    /**
     * The JvmName renames the generated getter so it does not clash on the JVM with the explicit
     * getBaseView() below.
     */
    @get:JvmName("baseViewValue")
    var baseView: V? = null
        private set

    fun getBaseView(): V? = baseView

    /**
     * destroy() sets this to null, and after that addOperatorDisposable ignores any new
     * disposables.
     */
    var mCompositeDisposable: CompositeDisposable? = CompositeDisposable()

    @get:JvmName("baseRepositoryValue")
    var baseRepository: D? = repository
        private set

    fun getBaseRepository(): D? = baseRepository


    override fun attach(view: V?) {
        this.baseView = view
        if (view != null) {
            val postFragmentLifecycle = view.lifecycle
            postFragmentLifecycle?.addObserver(this)
        }
    }

    override fun cancel() {
        // clear() disposes the tracked subscriptions but leaves the container usable for later
        // additions.
        mCompositeDisposable?.clear()
        baseView?.setRefreshing(false)
        baseView?.dismissLoading()
    }

    fun addOperatorDisposable(disposable: Disposable) {
        if (mCompositeDisposable != null) {
            mCompositeDisposable!!.add(disposable)
        }
    }

    override fun detach() {
        // cancel runs while baseView is still set, so the refreshing and loading indicators are
        // reset before the reference is dropped.
        cancel()
        if (baseView != null) {
            val postFragmentLifecycle = baseView!!.lifecycle
            postFragmentLifecycle?.removeObserver(this)
        }
        baseView = null
    }

    override fun destroy() {
        detach()
        mCompositeDisposable = null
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
